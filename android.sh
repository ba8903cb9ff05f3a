#!/bin/bash
# Android build steps plain Maven lacks, run by maven-antrun-plugin in generate-sources with every AAR's path.
set -euo pipefail
T=target
mkdir -p $T/aar $T/r $T/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
for aar in "$@"; do
  d=$T/aar/$(basename "$aar" .aar); rm -rf "$d"; unzip -q "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do             # library classes go straight into target/classes
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n '/package=/{s/.*package="\([^"]*\)".*/\1/p;q}' "$d/AndroidManifest.xml")")
done
# R.java for the app and every library package (library classes read their own R), and the resources APK
# (resources + assets) that Robolectric's default BINARY resource mode loads.
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/r -F $T/resources.apk
javac -nowarn -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.brinevo.hardapps
PROPS
