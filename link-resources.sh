#!/usr/bin/env bash
# Build step (called by pom.xml at generate-sources): unpacks the AARs Maven copied to target/aar-files,
# puts their classes on the class path (androidx.test's on the test class path), links their res/ with
# the app's own through Debian's aapt (R for the app and each library package, final ids) and tells
# Robolectric where the manifest and the linked resources are.
# Usage: link-resources.sh <target dir> <framework-res.apk>
set -e
t=$1
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(); pkgs=''
for f in "$t"/aar-files/*.aar; do
  d=$t/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  case $(basename "$f") in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'; fi
  if [ -d "$d/res" ] && [ "$out" = "$t/classes" ]; then
    res+=(-S "$d/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$2" -J "$t/generated-sources/r" --extra-packages "${pkgs#:}" -F "$t/app.apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=in.dorrilio.dorrilio\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/app.apk" > "$t/test-classes/com/android/tools/test_config.properties"
