#!/usr/bin/env python3
"""Compiles every file of src/main/java and stubs/java, but the exclude list's entries that stay
out for good (their reason is not "not yet compiled"), and prints the errors grouped by file, the
file with most errors first.

usage: python3 tools/report.py [--summary] [--only TEXT] [--update-excludes]
  --summary          one line per file: its error count
  --only TEXT        only files whose path holds TEXT
  --update-excludes  compile the build's set again and again, moving into build-exclude.txt each
                     file that gives an error and out of it each listed file whose entry says
                     "not yet compiled", until the build's set compiles; entries with another
                     reason stay as they are
Kotlin is compiled before Java: Java errors show once the Kotlin files compile. The raw Maven
output is kept in report.log of the build's folder: target/, or the one that the environment
variable VOCA_BUILD_DIR names (so that several reports can run at once).
"""
import os, re, subprocess, sys
from collections import OrderedDict

TOP = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
EXCLUDES = os.path.join(TOP, 'build-exclude.txt')
AUTO = 'not yet compiled'
KT = re.compile(r'^\[ERROR\] file://(\S+?\.kt):(\d+):(\d+) (.*)$')
JAVA = re.compile(r'^\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)$')


def source_path(staged):
    """Maps a staged copy back to the file of the repository."""
    m = re.search(r'/staged(?:-all)?/(.*)$', staged)
    if not m:
        return os.path.relpath(staged, TOP)
    rel = m.group(1)
    for root in ('src/main/java', 'stubs/java'):
        if os.path.isfile(os.path.join(TOP, root, rel)):
            return root + '/' + rel
    return rel


def compile_errors(profile_all):
    build_dir = os.path.abspath(os.environ.get('VOCA_BUILD_DIR', os.path.join(TOP, 'target')))
    opts = ['-B', '-Dbuild.dir=' + build_dir]
    subprocess.run(['mvn', '-q', 'initialize'] + opts, cwd=TOP, check=True, stdout=subprocess.DEVNULL)
    cmd = ['mvn', 'compile'] + opts + (['-Pall'] if profile_all else [])
    out = subprocess.run(cmd, cwd=TOP, capture_output=True, text=True).stdout
    with open(os.path.join(build_dir, 'report.log'), 'w') as f:
        f.write(out)
    errors = OrderedDict()
    last = None
    for line in out.splitlines():
        if line.startswith('[ERROR] Failed to execute goal'):
            break
        m = KT.match(line) or JAVA.match(line)
        if m:
            last = [m.group(2), m.group(3), m.group(4)]
            errors.setdefault(source_path(m.group(1)), []).append(last)
        elif last is not None and line.startswith('[ERROR] ') and not line.startswith('[ERROR] -> '):
            last[2] += ' ' + line[8:].strip()
        elif not line.startswith('[ERROR]'):
            last = None
    failed = 'BUILD FAILURE' in out
    if failed and not errors:
        sys.stderr.write(out[-4000:])
        raise SystemExit('the build failed with no compile error; see target/report.log')
    return errors


def read_entries():
    entries = OrderedDict()
    if os.path.isfile(EXCLUDES):
        with open(EXCLUDES, encoding='utf-8') as f:
            for line in f:
                if line.strip() and not line.startswith('#'):
                    path, _, reason = line.partition('#')
                    entries[path.strip()] = reason.strip()
    return entries


def write_entries(entries):
    with open(EXCLUDES, 'w', encoding='utf-8') as f:
        f.write('# Files that the build leaves out, each with its reason: a path from the repository root,\n'
                '# "#", the reason. "%s: <its first error>" entries are kept by\n'
                '# python3 tools/report.py --update-excludes; write other reasons by hand.\n' % AUTO)
        for path in sorted(entries):
            f.write('%s  # %s\n' % (path, entries[path]))


def update_excludes():
    entries = read_entries()
    for path in [p for p, r in entries.items() if r.startswith(AUTO)]:
        del entries[path]
    rounds = 0
    while True:
        write_entries(entries)
        errors = compile_errors(False)
        rounds += 1
        print('round %d: %d files with errors' % (rounds, len(errors)), flush=True)
        if not errors:
            break
        for path, errs in errors.items():
            entries[path] = '%s: %s' % (AUTO, errs[0][2][:160].replace('#', ''))
    print('%d files left out' % len(entries))


def main():
    args = sys.argv[1:]
    if '--update-excludes' in args:
        update_excludes()
        return
    only = args[args.index('--only') + 1] if '--only' in args else None
    errors = compile_errors(True)
    files = sorted(errors.items(), key=lambda kv: -len(kv[1]))
    if only:
        files = [kv for kv in files if only in kv[0]]
    total = sum(len(e) for _, e in files)
    print('%d errors in %d files' % (total, len(files)))
    for path, errs in files:
        print('%5d  %s' % (len(errs), path))
        if '--summary' not in args:
            for line, col, msg in errs:
                print('         %s:%s %s' % (line, col, msg))


if __name__ == '__main__':
    main()
