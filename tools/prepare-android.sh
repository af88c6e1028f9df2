#!/usr/bin/env bash
# Run by Maven at generate-sources (exec-maven-plugin); the AARs were copied to target/aar before.
#  1. lays out target/app-sources: src/main/java less the paths in tools/excluded-sources.txt (symlinks;
#     EXCLUDED_SOURCES names another list, to try a part in before it is taken off the list)
#  2. unpacks each AAR: its classes into target/aar-classes, its res/ and package name for aapt; target/classes
#     starts again from those alone, so no class of an earlier build hides a source that is now left out
#  3. aapt makes the R classes (target/generated-sources/r) and the resource apk (target/resources.ap_)
#  4. points Robolectric at that apk, the manifest and the assets (test_config.properties)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar-classes $T/test-classes/com/android/tools $T/generated-sources/r

python3 - <<'PY'
import os, shutil
src, dst = "src/main/java", "target/app-sources"
ex = []
for line in open(os.environ.get("EXCLUDED_SOURCES", "tools/excluded-sources.txt"), encoding="utf-8"):
    line = line.split("#", 1)[0].strip().rstrip("/")
    if line:
        ex.append(line)
shutil.rmtree(dst, ignore_errors=True)
for root, dirs, files in os.walk(src):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), src)
        if any(rel == e or rel.startswith(e + "/") for e in ex):
            continue
        out = os.path.join(dst, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(src, rel)), out)
PY

resargs=()
pkgs=(com.caltezo.core com.caltezo.im com.caltezo.otc com.caltezo.kyc com.caltezo.biz)
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o -u "$dir/classes.jar" -d $T/aar-classes -x 'META-INF/*' >/dev/null 2>&1 || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o -u "$j" -d $T/aar-classes -x 'META-INF/*' >/dev/null 2>&1 || true; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resargs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done

rm -rf $T/classes && cp -al $T/aar-classes $T/classes

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" --rename-manifest-package com.caltezo.oknodes -F $T/resources.ap_

root=$(pwd)
{
  echo "android_resource_apk=$root/$T/resources.ap_"
  echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
  [ -d src/main/assets ] && echo "android_merged_assets=$root/src/main/assets"
  echo "android_custom_package=com.caltezo.okex"
} > $T/test-classes/com/android/tools/test_config.properties
