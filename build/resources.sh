#!/bin/bash
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar-classes; mkdir -p target/aar-classes target/generated-sources/r
res=""; pkgs=""
for a in target/aar/*.aar; do
    d="${a%.aar}"; rm -rf "$d"; unzip -q -o "$a" -d "$d"
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    if [ -f "$d/classes.jar" ]; then (cd target/aar-classes && unzip -q -o "../../$d/classes.jar" -x 'META-INF/MANIFEST.MF'); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
