#!/bin/bash
# Run by Maven (generate-sources) from the project root: unpacks the AARs that
# maven-dependency-plugin copied to target/aar (classes into target/classes), then
# runs aapt v1 to write R.java and the resources APK, and Robolectric's test config.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/generated-test-resources/com/android/tools $T/ids/values
res=() pkgs=()
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    # an R class for each library that has resources (a non-empty R.txt)
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# aapt v1 rejects @id/x before the @+id/x that creates it: declare every @+id/ up front.
{ echo '<resources>'
  grep -ohr '@+id/[A-Za-z0-9_]*' src/main/res | sort -u | sed 's|@+id/\(.*\)|    <item type="id" name="\1"/>|'
  echo '</resources>'; } > $T/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
    -S src/main/res "${res[@]}" -S $T/ids -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/galriren.ap_
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/galriren.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.galriren.galriren
PROPS
