#!/usr/bin/env python3
"""Copies the sources that the build compiles into one folder.

usage: stage.py EXCLUDE_FILE DEST
Takes src/main/java and stubs/java (the stand-ins), less every path that EXCLUDE_FILE lists
("none" lists nothing). An entry is a path from the repository's root, a file or a folder,
followed by "#" and its reason; lines starting with "#" are comments.
"""
import os, shutil, sys

ROOTS = ['src/main/java', 'stubs/java']


def read_excludes(path):
    if path == 'none':
        return []
    out = []
    with open(path, encoding='utf-8') as f:
        for line in f:
            entry = line.split('#', 1)[0].strip()
            if entry:
                out.append(entry.rstrip('/'))
    return out


def main():
    top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    excludes = read_excludes(sys.argv[1])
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
