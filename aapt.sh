#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copies to target/aar, puts their classes into target/classes,
# and packages src/main/res with their res/ using
# Debian's aapt 1, writes the libraries' R classes to target/generated-sources/aapt and tells
# Robolectric where the binary resources are. The app's own R.java is the committed one.
set -euo pipefail
cd "$(dirname "$0")"
out=target/generated-sources/aapt
rm -rf "$out" && mkdir -p "$out" target/test-classes/com/android/tools
args=() packages=()
for file in target/aar/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && unzip -qq -o "$file" 'classes.jar' 'res/*' AndroidManifest.xml -d "$aar" || true
    if [ -f "$aar/classes.jar" ]; then unzip -q -o "$aar/classes.jar" -d target/classes || [ $? -eq 11 ]; fi
  fi
  [ -d "$aar/res" ] && args+=(-S "$aar/res")
  [ -f "$aar/AndroidManifest.xml" ] && packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out" -F target/resources.ap_ \
  --extra-packages "$extra"
rm -f "$out/com/example/myandroidapp/R.java"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.myandroidapp
PROPS
