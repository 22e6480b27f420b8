#!/bin/sh
# Run by Maven (exec-maven-plugin) after it copies the AARs to target/aar: unpacks each one, puts
# its classes.jar on the class path (target/classes) and makes R and target/resources.ap_ with
# Debian's aapt from the app's res first, then every AAR's res.
set -e
cd target
rm -rf aar-x generated-sources/r
mkdir -p aar-x generated-sources/r classes
res="" packages=""
for aar in aar/*.aar; do
    dir=aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "${packages#:}"
# aapt writes a Manifest class for the <permission>; the app's own Manifest.java is the one compiled.
find generated-sources/r -name Manifest.java -delete
