#!/usr/bin/env bash
# Puts the Android libraries (AARs) on the class path and links the resources, as the Android build
# would: each AAR's classes go into target/classes (a fresh copy each build), each res/ is compiled by aapt2 and linked with
# the app's own res/ against Android's framework-res.apk. The app's R stays the first commit's
# R.java (its ids are pinned with --stable-ids); the libraries' R classes are generated.
# Robolectric finds the linked resources through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
x=$target/aar-x
aapt=$target/aapt
gen=$target/generated-sources/aapt
mkdir -p "$x" "$aapt" "$target/aar-classes"

packages=()
libs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes" -x 'META-INF/*' 'module-info.class'
      # Kotlin finds a library's top-level functions (e.g. core-ktx's View.isVisible) through its module file.
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/aar-classes" 2>/dev/null || true; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$aapt/$name.zip"
    fi
    touch "$dir/.done"
  fi
  [ -f "$aapt/$name.zip" ] && libs+=(-R "$aapt/$name.zip")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# target/classes starts from the libraries' classes alone, so no class of an excluded file stays;
# the test classes are compiled afresh too.
rm -rf "$target/classes" "$target/test-classes" && cp -al "$target/aar-classes" "$target/classes"

# The first commit's R.java gives each app resource its id; aapt2 keeps them.
awk '/public static final class [a-z]+/ { type = $5 }
     /public static int [A-Za-z0-9_]+ = 0x/ && type != "styleable" {
       name = $4; if (type == "style") gsub(/_/, ".", name)
       sub(/;/, "", $6); print "com.miberen.mmps:" type "/" name " = " $6 }' \
  "$root/src/main/java/com/miberen/mmps/R.java" > "$aapt/stable-ids.txt"

rm -f "$aapt/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$aapt/app.zip"
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
# --warn-manifest-validation: this aapt2 (API 29 era) does not know the manifest's <queries> element.
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay --warn-manifest-validation \
  "${libs[@]}" -R "$aapt/app.zip" --stable-ids "$aapt/stable-ids.txt" --non-final-ids \
  --extra-packages "$extra" --java "$gen" -o "$target/app.ap_"
rm -f "$gen/com/miberen/mmps/R.java"

if [ ! -f "$target/test-aar/monitor-classes.jar" ]; then
  unzip -p "$target"/test-aar/monitor-*.aar classes.jar > "$target/test-aar/monitor-classes.jar"
fi
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.miberen.mmps
PROPS
