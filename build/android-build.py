#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

Usage: android-build.py LOCAL_MAVEN_REPOSITORY [BUILD_DIRECTORY (default: target)]
- Unpacks each AAR dependency that pom.xml lists (<type>aar</type>): its classes.jar and libs/*.jar into target/aar-classes
  (kotlinc's class path, see pom.xml) and target/classes (javac's and the tests' class path), its res/ with the rewrites
  that Debian's aapt needs, its assets. Test AARs only go to target/test-aar-classes (the tests' class path).
- Merges the libraries' manifest entries (providers, services, receivers, meta-data) into target/AndroidManifest.xml.
- Runs aapt: R classes for the app, the packages the code imports R from and every library package, and the resource APK.
- Writes BuildConfig for com.pellatia.products and com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, xml.etree.ElementTree as ET, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(ROOT, "target")
GEN_R = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.pellatia.pelipecky"
CODE_PACKAGES = ["com.caltadex.all", "com.caltadex.articles", "com.caltadex.common", "com.pellatia.flight",
                 "com.pellatia.dynamiccombinations", "com.pellatia.products"]
NS = "{http://maven.apache.org/POM/4.0.0}"
ANDROID = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
ET.register_namespace("android", ANDROID[1:-1])
ET.register_namespace("tools", TOOLS[1:-1])


def aar_dependencies():
    pom = ET.parse(os.path.join(ROOT, "pom.xml")).getroot()
    for dep in pom.find(NS + "dependencies"):
        if dep.findtext(NS + "type") == "aar":
            yield (dep.findtext(NS + "groupId"), dep.findtext(NS + "artifactId"), dep.findtext(NS + "version"),
                   dep.findtext(NS + "scope") == "test")


def rewrite_res(src, dst):
    """Copies a library's res dir, with the mechanical rewrites that Debian's aapt needs."""
    for folder, _, files in os.walk(src):
        out_folder = os.path.join(dst, os.path.relpath(folder, src))
        os.makedirs(out_folder, exist_ok=True)
        for name in files:
            path, out = os.path.join(folder, name), os.path.join(out_folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            kind = os.path.basename(folder).split("-")[0]
            if kind == "values":
                text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
                text = re.sub(r"<declare-styleable[\s\S]*?</declare-styleable>", styleable_fix, text)
            elif kind == "layout":
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


def styleable_fix(match):
    """Inside one declare-styleable: drops a repeated bare <attr/> and the format of android: attrs."""
    seen = set()

    def attr(tag):
        text = tag.group(0)
        name = re.search(r'name="([^"]+)"', text).group(1)
        if name.startswith("android:"):
            text = re.sub(r'\s+format="[^"]*"', "", text)
        if name in seen and text.endswith("/>"):
            return ""
        seen.add(name)
        return text
    return re.sub(r"<attr\b[^>]*>", attr, match.group(0))


def merge_manifests(library_manifests, out):
    """The app's manifest with each library's components and permissions added, as Android's manifest merger would."""
    app = ET.parse(os.path.join(ROOT, "src/main/AndroidManifest.xml")).getroot()
    application = app.find("application")
    permissions = {e.get(ANDROID + "name") for e in app.findall("uses-permission")}
    named = {(e.tag, e.get(ANDROID + "name")): e for e in application}
    for path in library_manifests:
        library = ET.parse(path).getroot()
        for element in library.iter():
            for key, value in list(element.attrib.items()):
                if key.startswith(TOOLS):
                    del element.attrib[key]
                else:
                    element.set(key, value.replace("${applicationId}", APP_PACKAGE))
        for permission in library.findall("uses-permission"):
            if permission.get(ANDROID + "name") not in permissions:
                permissions.add(permission.get(ANDROID + "name"))
                app.insert(list(app).index(application), permission)
        for element in library.findall("application/*"):
            key = (element.tag, element.get(ANDROID + "name"))
            if key not in named:
                named[key] = element
                application.append(element)
            else:
                have = {e.get(ANDROID + "name") for e in named[key]}
                named[key].extend(e for e in element if e.get(ANDROID + "name") not in have)
    ET.ElementTree(app).write(out, encoding="utf-8", xml_declaration=True)


def main():
    repo = sys.argv[1]
    os.makedirs(GEN_R, exist_ok=True)
    classes = [os.path.join(TARGET, "aar-classes"), os.path.join(TARGET, "classes")]
    res_dirs, packages, manifests, assets = [], [], [], [os.path.join(ROOT, "src/main/assets")]
    for group, artifact, version, test in aar_dependencies():
        aar = os.path.join(repo, group.replace(".", "/"), artifact, version, f"{artifact}-{version}.aar")
        unpacked = os.path.join(TARGET, "aar", f"{group}-{artifact}")
        if not os.path.exists(os.path.join(unpacked, ".done")):
            shutil.rmtree(unpacked, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(unpacked)
            jars = [os.path.join(unpacked, "classes.jar")]
            libs = os.path.join(unpacked, "libs")
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        names = [n for n in z.namelist() if not n.startswith("META-INF/") or "/services/" in n
                                 or n.endswith(".kotlin_module")]
                        for folder in ([os.path.join(TARGET, "test-aar-classes")] if test else classes):
                            z.extractall(folder, names)
            if os.path.isdir(os.path.join(unpacked, "res")):
                rewrite_res(os.path.join(unpacked, "res"), os.path.join(unpacked, "res-aapt"))
            open(os.path.join(unpacked, ".done"), "w").close()
        if test:
            continue
        manifests.append(os.path.join(unpacked, "AndroidManifest.xml"))
        packages.append(ET.parse(manifests[-1]).getroot().get("package"))
        if os.path.isdir(os.path.join(unpacked, "res-aapt")):
            res_dirs.append(os.path.join(unpacked, "res-aapt"))
        assets.append(os.path.join(unpacked, "assets"))

    merged_assets = os.path.join(TARGET, "merged-assets")
    shutil.rmtree(merged_assets, ignore_errors=True)
    os.makedirs(merged_assets)
    for folder in assets:
        if os.path.isdir(folder):
            shutil.copytree(folder, merged_assets, dirs_exist_ok=True)

    manifest = os.path.join(TARGET, "AndroidManifest.xml")
    merge_manifests(manifests, manifest)
    # What Crashlytics' Gradle plugin generates: the build id that Crashlytics asks for at start-up
    generated_res = os.path.join(TARGET, "generated-res")
    os.makedirs(os.path.join(generated_res, "values"), exist_ok=True)
    open(os.path.join(generated_res, "values", "crashlytics.xml"), "w").write(
        '<resources>\n    <string name="com.google.firebase.crashlytics.mapping_file_id">'
        '00000000000000000000000000000000</string>\n</resources>\n')
    res_dirs.insert(0, generated_res)
    extra = [p for p in CODE_PACKAGES + packages if p != APP_PACKAGE]
    extra = list(dict.fromkeys(extra))
    apk = os.path.join(TARGET, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", GEN_R,
               "-M", manifest, "-I", FRAMEWORK, "-F", apk,
               "-A", merged_assets, "--extra-packages", ":".join(extra), "-S", os.path.join(ROOT, "src/main/res")]
    for folder in res_dirs:
        command += ["-S", folder]
    result = subprocess.run(command, capture_output=True, text=True)
    sys.stdout.write(result.stdout)
    sys.stderr.write(result.stderr)
    if result.returncode:
        sys.exit(result.returncode)

    build_config = os.path.join(GEN_R, "com/pellatia/products/BuildConfig.java")
    os.makedirs(os.path.dirname(build_config), exist_ok=True)
    open(build_config, "w").write("package com.pellatia.products;\n\npublic final class BuildConfig {\n"
                                  "    public static final boolean DEBUG = true;\n}\n")

    config = os.path.join(TARGET, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write(f"android_merged_manifest={manifest}\n"
                            f"android_resource_apk={apk}\nandroid_merged_assets={merged_assets}\n"
                            f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
