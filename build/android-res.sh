#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar-files, puts their classes into target/classes, makes and compiles class R (final ids)
# and target/resources.ap_ with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
packages=(com.calmeto.wificonfig)
for aar in $T/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
# packages whose R the code imports although no AAR of theirs is served (see README)
packages+=(com.github.mikephil.charting edu.swu.pulltorefreshswipemenulistview.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# R is compiled here, not as a source root: the compiler's excludes of the partial copies in
# src/main/java (R.java ...) would match the generated file too.
find $T/generated-sources/r -name R.java > $T/r-sources.txt
# The compiler inlines R's ids: when they change, drop the app's compiled classes so that Maven compiles them again.
sum=$(cat $(sort $T/r-sources.txt) | md5sum)
if [ -f $T/r.md5 ] && [ "$(cat $T/r.md5)" != "$sum" ]; then
  find $T/classes/com/calmeto $T/test-classes -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -delete 2>/dev/null || true
fi
echo "$sum" > $T/r.md5
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.calmeto.smartclient
PROPS
