#!/usr/bin/env bash
# What Maven can't do for this Android app: unpack the AARs that maven-dependency-plugin copied into
# <build>/aars (their classes go to <build>/classes), run Debian's aapt over src/main/res and the AARs'
# res (R.java for the app and each library, and the resources APK), and write Robolectric's
# test_config.properties. Called by the pom in generate-sources with the build folder as $1.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
build=$(cd "${1:-$base/target}" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$build/classes" "$build/generated-sources/r" "$build/test-classes/com/android/tools" "$build/unpacked"

res_args=()
packages=()
for aar in "$build"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$build/unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$build/classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  "${extra[@]}" -J "$build/generated-sources/r" -F "$build/resources.ap_"
# the app has its own com/renbevo/vapp/Manifest.java in src/main/java: keep aapt's copy out of the build
rm -f "$build/generated-sources/r/com/renbevo/vapp/Manifest.java"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.renbevo.vapp
PROPS
