#!/usr/bin/env bash
# Called by the build (pom.xml, phase generate-sources), after maven-dependency-plugin has copied
# every AAR into target/aars. It puts each AAR's classes on the class path (by taking them
# into target/classes) and compiles the app's resources together with the AARs' resources through
# Debian's aapt: R.java for the app's package and for every library package, and the binary
# resources (target/resources.ap_) that Robolectric reads.
set -euo pipefail
base=$1
aars=$base/target/aars
target=$base/target
unpacked=$target/aars-unpacked
res=$target/aar-res
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$gen"
rm -rf "$res"
mkdir -p "$res"

sargs=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  d=$unpacked/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$d" || true
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$target/classes"
  # Kotlin finds the top-level functions of the -ktx libraries through their module files.
  [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" "META-INF/*.kotlin_module" -d "$target/classes" 2>/dev/null || true; }
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$target/classes"; done
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && packages+=("$p")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$res/$name"
    # Two things in the AARs' values that the old aapt refuses.
    find "$res/$name" -path '*/values*/*.xml' -exec perl -0pi -e \
      's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")/$1$2/g; s/(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g' {} +
    sargs+=(-S "$res/$name")
  fi
done

# The tree's own SDK packages read R classes of their own.
packages+=(com.qualevik.fidosdklib com.qualevik.dmds com.microblink com.qualevik.sdk.authenticator com.qualevik.sdk.authenticator.common
  com.qualevik.sdk.faceauthenticator com.qualevik.sdk.device com.veldenia.vvutils com.veldenia.datautils)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${sargs[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
