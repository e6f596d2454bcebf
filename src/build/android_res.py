#!/usr/bin/env python3
"""Android build step, run by exec-maven-plugin in generate-sources (no Gradle, no SDK).

usage: android_res.py <basedir> <target dir> <android-all jar>

1. Unpacks what maven-dependency-plugin copied to target/android/libs/{main,test}: the
   classes of each AAR (classes.jar, libs/*.jar) and each plain jar go into target/classes
   (main) or target/test-classes (test), so that kotlinc, javac and Surefire all see them
   (Maven never puts an AAR on a class path).
2. Copies each AAR's res/ to target/android/res/<lib>, leaving out what Debian's aapt 1
   (linking against framework-res.apk, API 29 on Debian 12) cannot compile: dirs qualified
   -vNN with NN above that API, android: attributes it lacks (android:lStar), parents and
   values that reference framework resources it lacks; <id name> becomes <item type="id">.
3. Writes target/android/AndroidManifest.xml: src/main/AndroidManifest.xml plus the
   libraries' <activity> entries (e.g. ui-test-manifest's ComponentActivity).
4. Runs aapt once over src/main/res + all library res (app first = highest priority):
     target/android/resources.ap_          resources.arsc + binary manifest + compiled xml:
                                           Robolectric's 'android_resource_apk'
     target/generated-sources/aapt/.../R.java   for the app (all symbols), and one R per
                                           library package with that library's own symbols
                                           (from its R.txt) carrying the app's final ids.
Does nothing when its inputs have not changed since the last run (digest in target/android/.stamp).
"""
import hashlib, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
AAPT = os.environ.get('AAPT', 'aapt')

basedir, target, android_all = sys.argv[1], sys.argv[2], sys.argv[3]
work = os.path.join(target, 'android')
libs_dir = os.path.join(work, 'libs')
gen = os.path.join(target, 'generated-sources', 'aapt')
manifest = os.path.join(basedir, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(basedir, 'src', 'main', 'res')
apk = os.path.join(work, 'resources.ap_')
stamp = os.path.join(work, '.stamp')


def files_under(*roots):
    for root in roots:
        if os.path.isfile(root):
            yield root
        for d, _, fs in os.walk(root):
            for f in fs:
                yield os.path.join(d, f)


def digest():
    """Hash of every input: the copied libraries, the app's res and manifest, this script."""
    h = hashlib.sha256()
    for f in sorted(files_under(libs_dir, app_res, manifest, os.path.abspath(__file__))):
        h.update(os.path.relpath(f, basedir).encode() + b'\0')
        with open(f, 'rb') as i:
            h.update(hashlib.sha256(i.read()).digest())
    return h.hexdigest()


def done():
    # maven-dependency-plugin:copy never deletes: empty the copy dir so that a changed version
    # list can leave no stale jar behind (the next build copies again; the digest is unchanged)
    shutil.rmtree(libs_dir, ignore_errors=True)


unpacked_list = os.path.join(work, 'unpacked.txt')


def still_unpacked():
    return os.path.exists(unpacked_list) and \
        all(os.path.exists(f) for f in open(unpacked_list, encoding='utf-8').read().split())


state = digest()
if os.path.exists(stamp) and open(stamp).read() == state and os.path.isdir(gen) and still_unpacked():
    print('android_res: up to date')
    done()
    sys.exit(0)
if shutil.which(AAPT) is None or not os.path.exists(FRAMEWORK):
    sys.exit('android_res: needs Debian packages aapt and android-framework-res (run install-build-deps.sh)')

# ---- what the framework (API level of framework-res.apk) offers -------------------------
dump = subprocess.run([AAPT, 'dump', 'badging', FRAMEWORK], capture_output=True, text=True).stdout
api = int(re.search(r"sdkVersion:'(\d+)'", dump).group(1))
public = set()  # 'attr/foo', 'color/bar', 'style/Baz' that an app may reference
for m in re.finditer(r'spec resource 0x01\w+ android:(\w+/[\w.]+): flags=0x40000000',
                     subprocess.run([AAPT, 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout):
    public.add(m.group(1))


def known(kind, name):
    return f'{kind}/{name}' in public


# ---- 1. classes ------------------------------------------------------------------------
if os.path.exists(unpacked_list):  # remove what the previous run put on the class path
    for f in open(unpacked_list, encoding='utf-8').read().splitlines():
        if os.path.exists(f):
            os.remove(f)
unpacked = set()


def unpack_jar(src, dest):
    with zipfile.ZipFile(src) as z:
        for n in z.namelist():
            if n.endswith('/') or n.startswith('META-INF/versions/') or n.endswith('module-info.class') \
                    or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', n):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(n) as i, open(out, 'wb') as o:
                shutil.copyfileobj(i, o)
            unpacked.add(out)


shutil.rmtree(os.path.join(work, 'aar'), ignore_errors=True)
shutil.rmtree(os.path.join(work, 'res'), ignore_errors=True)
shutil.rmtree(gen, ignore_errors=True)
aars = []  # (name, dir)
for scope, classes in (('main', 'classes'), ('test', 'test-classes')):
    d = os.path.join(libs_dir, scope)
    if not os.path.isdir(d):
        continue
    out_classes = os.path.join(target, classes)
    for f in sorted(os.listdir(d)):
        path = os.path.join(d, f)
        if f.endswith('.jar'):
            unpack_jar(path, out_classes)
        elif f.endswith('.aar'):
            name = f[:-4]
            x = os.path.join(work, 'aar', name)
            with zipfile.ZipFile(path) as z:
                z.extractall(x)
            jars = ['classes.jar']
            if os.path.isdir(os.path.join(x, 'libs')):
                jars += ['libs/' + n for n in sorted(os.listdir(os.path.join(x, 'libs'))) if n.endswith('.jar')]
            for j in jars:
                if os.path.exists(os.path.join(x, j)):
                    unpack_jar(os.path.join(x, j), out_classes)
            aars.append((name, x))

# ---- 2. library resources, filtered for aapt 1 ---------------------------------------------
VERSION_QUALIFIER = re.compile(r'-v(\d+)$')
REF = re.compile(r'[@?]android:(?:(\w+)/)?([\w.]+)')
NOT_CHECKED = ('id', 'drawable', 'anim', 'interpolator', 'string', 'layout', 'dimen', 'integer', 'bool', 'array', 'mipmap')


def unknown_refs(text):
    return [m.group(0) for m in REF.finditer(text)
            if (m.group(1) or 'attr') not in NOT_CHECKED and not known(m.group(1) or 'attr', m.group(2))]


def filter_xml(text, values, note):
    """Make one library res file digestible for aapt 1 linking against an older framework."""
    def unless_known(kind_of_match):
        def f(m):
            if known('attr', m.group(1)):
                return m.group(0)
            note(f'{kind_of_match} android:{m.group(1)}')
            return ''
        return f
    # <id name="x"/> is newer than aapt 1: spell it <item type="id" name="x"/>
    text = re.sub(r'<id\s+name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    # framework attributes the framework-res.apk does not have (android:lStar, ...)
    text = re.sub(r'\s+android:(\w+)="[^"]*"', unless_known('attribute'), text)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*?(?:/>|>.*?</item>)', unless_known('style item'), text, flags=re.S)
    text = re.sub(r'\s*<attr name="android:(\w+)"\s*/>', unless_known('styleable attr'), text)
    if values:
        # a parent that is not public in the older framework: keep the style, without parent
        # (parent="" rather than no attribute, which would make a dotted name its own parent)
        def parent(m):
            if unknown_refs(m.group(0)):
                note(f'parent {m.group(1)}')
                return ' parent=""'
            return m.group(0)
        text = re.sub(r'\s+parent="(@android:style/[\w.]+)"', parent, text)

        # values (or style items) that point at framework resources it lacks (@android:color/system_*)
        def drop(m):
            bad = unknown_refs(m.group(0))
            if bad:
                note(f'entry using {bad[0]}')
                return ''
            return m.group(0)
        text = re.sub(r'\s*<item\b[^>]*?(?:/>|>[^<]*</item>)', drop, text)
        text = re.sub(r'\s*<(style|color|drawable|dimen)\b[^>]*?(?:/>|>.*?</\1>)', drop, text, flags=re.S)
    return text


res_dirs, packages, notes = [], [], {}
for name, x in aars:
    src = os.path.join(x, 'res')
    rtxt = os.path.join(x, 'R.txt')
    if os.path.isdir(src) and os.listdir(src):
        dst = os.path.join(work, 'res', name)
        for sub in sorted(os.listdir(src)):
            v = VERSION_QUALIFIER.search(sub)
            if v and int(v.group(1)) > api:
                notes.setdefault(f'{name}/res/{sub}', []).append(f'skipped: -v{v.group(1)} > API {api}')
                continue
            for f in os.listdir(os.path.join(src, sub)):
                s, t = os.path.join(src, sub, f), os.path.join(dst, sub, f)
                os.makedirs(os.path.dirname(t), exist_ok=True)
                if not f.endswith('.xml'):
                    shutil.copyfile(s, t)
                    continue
                key = f'{name}/res/{sub}/{f}'
                text = filter_xml(open(s, encoding='utf-8').read(), sub.startswith('values'),
                                  lambda n, key=key: notes.setdefault(key, []).append(n))
                bad = unknown_refs(text)
                if bad:  # a layout/drawable/color file that needs a newer framework: leave it out
                    notes.setdefault(key, []).append(f'skipped: uses {bad[0]}')
                    continue
                open(t, 'w', encoding='utf-8').write(text)
        res_dirs.append(dst)
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        pkg = re.search(r'package="([\w.]+)"', open(os.path.join(x, 'AndroidManifest.xml'), encoding='utf-8').read())
        if pkg:
            packages.append((pkg.group(1), rtxt))
for key, ns in notes.items():
    print(f'android_res: {key}: ' + ', '.join(sorted(set(ns))))

# ---- 3. merged manifest: app + libraries' <activity> entries (Robolectric takes the
#         package's activities from the binary manifest that aapt compiles into the .ap_)
app_manifest = open(manifest, encoding='utf-8').read()
activities = []
for name, x in aars:
    m = open(os.path.join(x, 'AndroidManifest.xml'), encoding='utf-8').read()
    lib_pkg = re.search(r'package="([\w.]+)"', m).group(1)
    for a in re.findall(r'<activity\b[^>]*/>|<activity\b[^>]*[^/]>.*?</activity>', m, re.S):
        a = re.sub(r'\s+tools:\w+="[^"]*"', '', a)
        a = re.sub(r'android:name="\.', f'android:name="{lib_pkg}.', a)
        if a not in activities and re.search(r'android:name="([^"]+)"', a).group(1) not in app_manifest:
            activities.append(a)
merged = app_manifest.replace('</application>', '\n'.join(activities) + '\n</application>', 1)
# attributes newer than the framework aapt links against (android:localeConfig, API 33) are left out
merged = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if known('attr', m.group(1)) else '', merged)
merged_manifest = os.path.join(work, 'AndroidManifest.xml')
open(merged_manifest, 'w', encoding='utf-8').write(merged)

# ---- 4. aapt ------------------------------------------------------------------------------
os.makedirs(gen, exist_ok=True)
app_pkg = re.search(r'package="([\w.]+)"', open(manifest, encoding='utf-8').read()).group(1)
cmd = [AAPT, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', merged_manifest, '-I', FRAMEWORK, '-S', app_res]
for d in res_dirs:
    cmd += ['-S', d]
cmd += ['-J', gen, '-F', apk, '--output-text-symbols', work]
r = subprocess.run(cmd, capture_output=True, text=True)
sys.stdout.write(r.stdout)
sys.stderr.write(r.stderr)
if r.returncode:
    sys.exit(f'android_res: aapt failed ({r.returncode})')

# R classes of the libraries: each gets the symbols of its own R.txt with the app's final ids
# (what AGP does; aapt's --extra-packages would give every package all ~2300 symbols).
# Styleables are rebuilt from the library's own attrs, so that an index such as
# ColorStateListItem_android_lStar still exists when aapt 1 could not link android:lStar: its id
# comes from android.R.attr of the android-all jar (javap), and the compiled resources simply
# carry no value for it (TypedArray.hasValue() is false) instead of a NoSuchFieldError at run time.
symbols = {}
for line in open(os.path.join(work, 'R.txt'), encoding='utf-8'):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    symbols[(typ, name)] = (kind, value)
javap = os.path.join(os.environ['JAVA_HOME'], 'bin', 'javap') if os.environ.get('JAVA_HOME') else 'javap'
framework_attrs = {m.group(1): int(m.group(2)) for m in re.finditer(
    r'public static final int (\w+) = (-?\d+);',
    subprocess.run([javap, '-constants', '-classpath', android_all, 'android.R$attr'],
                   capture_output=True, text=True, check=True).stdout)}


def attr_id(name):
    if name.startswith('android_'):
        return framework_attrs.get(name[len('android_'):])
    v = symbols.get(('attr', name))
    return int(v[1], 16) if v else None


extra = 0
for pkg, rtxt in packages:
    if pkg == app_pkg:
        continue
    classes, styleable = {}, None
    for line in open(rtxt, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) != 4:
            continue
        kind, typ, name, value = parts
        if typ == 'styleable':
            if kind == 'int[]':
                styleable = [name, []]
                classes.setdefault(typ, []).append(styleable)
            else:
                styleable[1].append(name[len(styleable[0]) + 1:])
        elif (typ, name) in symbols:
            kind, value = symbols[(typ, name)]
            classes.setdefault(typ, []).append(f'        public static final {kind} {name} = {value};')
    fields = []
    for name, children in classes.pop('styleable', []):
        ids = {c: attr_id(c) for c in children}
        ordered = sorted(set(i for i in ids.values() if i is not None))
        fields.append(f'        public static final int[] {name} = {{ {", ".join(f"0x{i:08x}" for i in ordered)} }};')
        fields += [f'        public static final int {name}_{c} = {ordered.index(i)};' for c, i in ids.items() if i is not None]
    if fields:
        classes['styleable'] = fields
    out = os.path.join(gen, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for typ, lines in sorted(classes.items()):
            f.write(f'    public static final class {typ} {{\n' + '\n'.join(lines) + '\n    }\n')
        f.write('}\n')
    extra += 1

open(unpacked_list, 'w', encoding='utf-8').write('\n'.join(sorted(unpacked)) + '\n')
open(stamp, 'w').write(state)
done()
print(f'android_res: {len(aars)} AARs, {len(res_dirs)} res dirs, R for {extra + 1} packages, API {api} framework')
