#!/usr/bin/env bash
# Build step that Maven runs (maven-antrun-plugin) before compiling: unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class paths, runs
# Debian's aapt for R (the app's and each library's) and the resource apk, and writes the file
# through which Robolectric finds the app.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aars" && mkdir -p "$target/aars"
res=() packages=()
for kind in main test; do
  classes=$target/classes
  [ "$kind" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for aar in "$target/aar/$kind"/*.aar; do
    [ -f "$aar" ] || continue
    dir=$target/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ "$kind" = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/app.apk"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/app.apk
android_custom_package=world.radio.wireless
PROPS
