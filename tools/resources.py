#!/usr/bin/env python3
"""The resource step: Debian's aapt makes R for the app and every library, and the resource APK.

usage: resources.py AAR_DIR TARGET_DIR
Copies each unpacked AAR's (AAR_DIR/<name>/) res/ with the rewrites that this aapt needs, runs
  aapt package --extra-packages <library packages> -M src/main/AndroidManifest.xml -S src/main/res
       -S <each library res> -A src/main/assets -I framework-res.apk -J TARGET/generated-sources/r
       -F TARGET/app.ap_
and writes com/android/tools/test_config.properties, with which Robolectric finds them.
"""
import os, re, shutil, subprocess, sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.lorrizo.voca.cn'
# packages whose R the app's own files import, beside the app's
OWN_PACKAGES = ['com.android.appfw']


def high_api(folder):
    m = re.search(r'-v(\d+)(-|$)', folder)
    return m is not None and int(m.group(1)) >= 30


def rewrite_values(text, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<attr\s[^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'<attr\s+name="android:lStar"\s*/>', '', text)
    return text


def copy_res(src, dest):
    macros = {}
    for dirpath, _, files in os.walk(src):
        for name in files:
            if name.endswith('.xml'):
                with open(os.path.join(dirpath, name), encoding='utf-8') as f:
                    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', f.read()):
                        macros[m.group(1)] = m.group(2).strip()
    for folder in sorted(os.listdir(src)):
        if high_api(folder):
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dest, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            with open(s, encoding='utf-8') as f:
                text = f.read()
            for k, v in macros.items():
                text = text.replace('@macro/' + k, v)
            if folder.startswith('values'):
                text = rewrite_values(text, macros)
            elif folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            with open(d, 'w', encoding='utf-8') as f:
                f.write(text)


def manifest_package(path):
    with open(path, encoding='utf-8') as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def main():
    aar_dir, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
    top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    libres = os.path.join(target, 'libres')
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(libres, ignore_errors=True)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages, res_dirs = list(OWN_PACKAGES), []
    for name in sorted(os.listdir(aar_dir)):
        lib = os.path.join(aar_dir, name)
        manifest = os.path.join(lib, 'AndroidManifest.xml')
        if name == 'monitor' or not os.path.isfile(manifest):
            continue
        pkg = manifest_package(manifest)
        if pkg and pkg not in packages and pkg != APP_PACKAGE:
            packages.append(pkg)
        if os.path.isdir(os.path.join(lib, 'res')) and os.listdir(os.path.join(lib, 'res')):
            copy_res(os.path.join(lib, 'res'), os.path.join(libres, name))
            res_dirs.append(os.path.join(libres, name))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--extra-packages', ':'.join(packages),
           '-M', os.path.join(top, 'src/main/AndroidManifest.xml')]
    app_res = os.path.join(top, 'src/main/res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(top, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    apk = os.path.join(target, 'app.ap_')
    cmd += ['-I', FRAMEWORK, '-J', gen, '-F', apk]
    subprocess.run(cmd, check=True)
    # AppCompat reads ColorStateListItem_android_lStar, which API 29's framework lacks.
    core_r = os.path.join(gen, 'androidx/core/R.java')
    if os.path.isfile(core_r):
        with open(core_r, encoding='utf-8') as f:
            text = f.read()
        if 'ColorStateListItem_android_lStar' not in text:
            m = re.search(r'public static (final )?int ColorStateListItem_lStar\s*=\s*(\w+);', text)
            if m:
                text = text.replace(m.group(0), m.group(0) + '\n        public static %sint ColorStateListItem_android_lStar=%s;' % (m.group(1) or '', m.group(2)))
                with open(core_r, 'w', encoding='utf-8') as f:
                    f.write(text)
    props = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    with open(os.path.join(props, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, os.path.join(top, 'src/main/AndroidManifest.xml'), APP_PACKAGE))


if __name__ == '__main__':
    main()
