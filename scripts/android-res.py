"""Resource step of scripts/android-res.sh: merges the manifests, mends copies of the library
resource folders for Debian's aapt (v1), and runs aapt twice so that the ids pinned in
res/values/public.xml land exactly (see the comments at each step)."""
import os, re, shutil, subprocess, sys, glob

T, FRAMEWORK = sys.argv[1], sys.argv[2]
APP_PKG = "mo.org.ugamm.app"
OUT = os.path.join(T, "android")


def libraries():
    """(name, dir, package, manifest text) of each unpacked AAR outside the test scope."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, "aar", "*", "*.aar"))):
        if os.sep + "test" + os.sep in aar:
            continue
        d = os.path.join(T, "aar-x", os.path.basename(aar)[:-4])
        manifest = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        pkg = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((os.path.basename(d), d, pkg, manifest))
    return libs


def newest(paths):
    m = 0
    for p in paths:
        for root, _, files in os.walk(p):
            for f in files:
                m = max(m, os.path.getmtime(os.path.join(root, f)))
        if os.path.isfile(p):
            m = max(m, os.path.getmtime(p))
    return m


def copy_res(src, dst, mend):
    shutil.copytree(src, dst)
    for path in glob.glob(os.path.join(dst, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        folder = os.path.basename(os.path.dirname(path))
        new = text
        if folder.startswith("values"):
            # aapt v1 reads <id name=".."/> as an error: the same as an id item
            new = re.sub(r"<id name=", '<item type="id" name=', new)
            new = re.sub(r'(<item type="id" name="[^"]+")\s*/>', r"\1/>", new)
            # redeclared android: attrs may not carry a format
            new = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
        elif folder.startswith(("layout", "menu", "xml", "drawable", "animator", "anim", "transition")):
            # forward references to ids declared later in the file
            new = new.replace('"@id/', '"@+id/')
        if mend and new != text:
            open(path, "w", encoding="utf-8").write(new)


def merged_manifest(libs):
    app = open("src/main/AndroidManifest.xml", encoding="utf-8").read()
    names = set(re.findall(r'android:name="([^"]+)"', app))
    extra = []
    for _, _, pkg, manifest in libs:
        m = re.search(r"<application[^>]*?>(.*)</application>", manifest, re.S)
        if not m:
            continue
        body = re.sub(r"<!--.*?-->", "", m.group(1), flags=re.S)
        for comp in re.finditer(r"<(provider|service|receiver|activity)\b.*?(?:/>|</\1>)", body, re.S):
            text = comp.group(0)
            name = re.search(r'android:name="([^"]+)"', text).group(1)
            if name.startswith("."):
                name = pkg + name
                text = text.replace('android:name="%s"' % comp.group(0).split('android:name="')[1].split('"')[0], 'android:name="%s"' % name, 1)
            if name in names:
                continue
            names.add(name)
            text = re.sub(r'\s+tools:\w+="[^"]*"', "", text)
            extra.append(text.replace("${applicationId}", APP_PKG))
    merged = app.replace("</application>", "\n".join(extra) + "\n</application>", 1)
    path = os.path.join(OUT, "AndroidManifest.xml")
    open(path, "w", encoding="utf-8").write(merged)
    return path


def aapt(manifest, res_dirs, pkgs, gen, apk, crunch):
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest]
    for r in res_dirs:
        cmd += ["-S", r]
    cmd += ["--extra-packages", ":".join(pkgs), "-I", FRAMEWORK, "-J", gen, "-F", apk]
    if not crunch:
        cmd.append("--no-crunch")
    subprocess.run(cmd, check=True)


def type_classes(gen):
    r = open(os.path.join(gen, *APP_PKG.split("."), "R.java"), encoding="utf-8").read()
    types = {}
    for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", r, re.S):
        f = re.search(r"public static (?:final )?int (\w+)=", m.group(2))
        if f:
            types[m.group(1)] = f.group(1)
    return types


def main():
    libs = libraries()
    apk = os.path.join(T, "resources.ap_")
    gen = os.path.join(T, "generated-sources", "r")
    inputs = ["src/main/res", "src/main/AndroidManifest.xml", "scripts"] + [d for _, d, _, _ in libs]
    if os.path.exists(apk) and os.path.getmtime(apk) >= newest(inputs) and os.path.exists(gen):
        return
    shutil.rmtree(OUT, ignore_errors=True)
    os.makedirs(OUT)
    manifest = merged_manifest(libs)
    app_res = os.path.join(OUT, "res")
    copy_res("src/main/res", app_res, True)
    res_dirs, pkgs = [app_res], []
    for name, d, pkg, _ in libs:
        pkgs.append(pkg)
        if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
            dst = os.path.join(OUT, "lib", name)
            copy_res(os.path.join(d, "res"), dst, True)
            res_dirs.append(dst)
    pkgs = sorted(set(pkgs) - {APP_PKG})

    # Pass 1, without the pins: which resource types the merged table has.
    public = os.path.join(app_res, "values", "public.xml")
    pins = open(public, encoding="utf-8").read() if os.path.exists(public) else ""
    if os.path.exists(public):
        os.remove(public)
    tmp = os.path.join(OUT, "pass1")
    os.makedirs(tmp)
    aapt(manifest, res_dirs, pkgs, tmp, os.path.join(OUT, "pass1.ap_"), False)
    types = type_classes(tmp)

    # aapt v1 gives unpinned types the free type ids from 0x01 upward and aborts when attr is not
    # 0x01 ("First type is not attr!"); pinning every other type on a free id of 0x02 or higher
    # keeps 0x01 empty.
    pinned = {t: int(i, 16) for t, i in re.findall(r'<public type="(\w+)" name="[^"]+" id="0x7f(\w\w)', pins)}
    used = set(pinned.values())
    free = (i for i in range(2, 0x7f) if i not in used)
    extra = []
    for t, first in sorted(types.items()):
        if t not in pinned and t != "styleable":
            extra.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>' % (t, first, next(free)))
    if pins:
        pins = pins.replace("</resources>", "\n".join(extra) + "\n</resources>")
        open(public, "w", encoding="utf-8").write(pins)

    # Pass 2: R.java for the app and every library package, and the resource apk.
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    aapt(manifest, res_dirs, pkgs, gen, apk, True)


main()
