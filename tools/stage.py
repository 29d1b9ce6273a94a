#!/usr/bin/env python3
"""Copies the sources that the build compiles into one folder.

usage: stage.py EXCLUDE_FILE DEST [MODE]
Takes src/main/java and stubs/java (the stand-ins), less every path that EXCLUDE_FILE lists.
An entry is a path from the repository's root, a file or a folder, followed by "#" and its
reason; lines starting with "#" are comments. MODE "lasting" leaves out only the entries whose
reason is not "not yet compiled" (the files that stay out for good), for the error report.
"""
import os, shutil, sys

ROOTS = ['src/main/java', 'stubs/java']


def read_excludes(path, mode):
    out = []
    with open(path, encoding='utf-8') as f:
        for line in f:
            entry, _, reason = line.partition('#')
            entry = entry.strip()
            if entry and not (mode == 'lasting' and reason.strip().startswith('not yet compiled')):
                out.append(entry.rstrip('/'))
    return out


def main():
    top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    excludes = read_excludes(sys.argv[1], sys.argv[3] if len(sys.argv) > 3 else 'all')
    dest = sys.argv[2]
    shutil.rmtree(dest, ignore_errors=True)
    for root in ROOTS:
        base = os.path.join(top, root)
        for dirpath, _, files in os.walk(base):
            for name in files:
                if not name.endswith(('.kt', '.java')):
                    continue
                rel = os.path.relpath(os.path.join(dirpath, name), top)
                if any(rel == e or rel.startswith(e + '/') for e in excludes):
                    continue
                target = os.path.join(dest, os.path.relpath(os.path.join(dirpath, name), base))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                shutil.copyfile(os.path.join(dirpath, name), target)


if __name__ == '__main__':
    main()
