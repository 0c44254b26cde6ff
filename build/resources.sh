#!/usr/bin/env bash
# Run by Maven after it copies the AAR dependencies to target/aars: unpacks each AAR, puts its classes
# on the class path (target/classes) and runs Debian's aapt once on the app's and the libraries'
# resources, giving R for the app and each library package, and target/resources.apk for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target; res=(); packages=()
mkdir -p $out/classes $out/generated-sources/r
for aar in $out/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $out/classes; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J $out/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $out/resources.apk
