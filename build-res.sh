#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes or target/test-classes) and runs Debian's aapt:
# R.java with constant ids for the app and each AAR package, and the resources APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/tmp $t/aar/x
res_args=() pkgs=()
for aar in $t/aar/all/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar/x/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  dest=$t/test-classes
  [ -f "$t/aar/main/$name.aar" ] && dest=$t/classes
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
  if [ "$dest" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" --auto-add-overlay \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$extra" --no-version-vectors -F $t/cutout-resources.ap_
