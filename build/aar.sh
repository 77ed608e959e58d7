#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aar-files, puts their classes on the class path
# (target/classes, or target/test-classes for test-only ones), makes their res readable by aapt 1,
# then runs aapt: R.java for the app and every library package, and <target>/app.ap_ for Robolectric.
# Usage: build/aar.sh <target dir> <framework-res.apk> [check]   ("check" only links the res)
set -euo pipefail
target=$1; framework=$2; mode=${3:-build}
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes"

unpack() {  # <aar file> <classes dir>
  local name; name=$(basename "$1" .aar)
  [ -d "$aar/$name" ] && return
  unzip -q -o "$1" -d "$aar/$name"
  for jar in "$aar/$name/classes.jar" "$aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ -d "$aar/$name/res" ]; then
    # aapt 1: no <id name=>, no format on android: attrs in styleables, @id must be declared.
    { grep -rlZ '<id name=' "$aar/$name/res" || true; } | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g'
    find "$aar/$name/res" -path '*/values*' -name '*.xml' -print0 |
      xargs -0 -r sed -i -E -e 's/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g'
    find "$aar/$name/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
  fi
}

if [ "$mode" = build ]; then
  for f in "$target"/aar-files/main/*.aar; do unpack "$f" "$target/classes"; done
  for f in "$target"/aar-files/test/*.aar; do
    [ -e "$target/aar-files/main/$(basename "$f")" ] || unpack "$f" "$target/test-classes"
  done
fi

res_args=(); packages=(com.solbelix.vexhub.calculators.common)
for y in 2016 2017 2018 2019 2020 2021 2022 2023; do packages+=(com.solbelix.vexhub.calculators.viq_$y); done
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)

if [ "$mode" = check ]; then
  out=$(mktemp -d)
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res \
    "${res_args[@]}" "${assets[@]}" -J "$out" -F "$out/app.ap_"
  rm -rf "$out"; exit 0
fi

rdir=$target/generated-sources/r
# Nothing to do while the res and the manifest are older than the last aapt output.
if [ -f "$target/app.ap_" ] && [ -d "$rdir/com" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer "$target/app.ap_" | head -n 1)" ]; then
  exit 0
fi
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res \
  "${res_args[@]}" "${assets[@]}" -J "$rdir" --extra-packages "$extra" -F "$target/app.ap_"
# The javadoc aapt writes into every R.java only slows javac down.
find "$rdir" -name R.java -print0 | xargs -0 sed -i -e '/^ *\/\*\*/,/\*\/ *$/d'
