#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, or target/test-classes for those
# that only the tests use, resources beside) and runs aapt over the app's and the libraries'
# resources: R classes into target/generated-sources/r and the resource package that Robolectric
# loads into target/resources.ap_. The sources have their own Manifest.java, so aapt's generated one is deleted.
set -e
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res); pkgs=(talmelio.globalgroupware.com.vn.hp com.dalvador.core.widget com.recorderactivity android.support.v4)
for aar in $t/aar/*.aar $t/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  n=$(basename "$aar" .aar); out=$t/classes
  if [ "$(dirname "$aar")" = $t/aar-test ]; then [ -f $t/aar/$n.aar ] && continue; out=$t/test-classes; fi
  d=$t/aar/$n; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
  if [ $out = $t/classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ ${extra:+--extra-packages $extra}
rm -f $t/generated-sources/r/com/Miraria/GlobalGroupware/Manifest.java
