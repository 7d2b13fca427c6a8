#!/usr/bin/env bash
# Joins the AAR libraries (listed in target/aars.txt, test ones in target/aars-test.txt) to the app,
# as Android's Gradle plugin would: their classes go into target/classes (test-only ones into
# target/test-classes), with the Kotlin module files that name their top-level declarations, and aapt links the app's resources with theirs into
# R.java for the app and each library package and into the resource table that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
packages=()
IFS=: read -r -a aars < "$target/aars.txt" || true
IFS=: read -r -a all < "$target/aars-test.txt" || true
for aar in "${all[@]}"; do
  out="$target/test-classes"
  for main in "${aars[@]}"; do
    if [ "$main" = "$aar" ]; then out="$target/classes"; fi
  done
  lib="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$lib" ]; then
    mkdir -p "$lib"
    unzip -qo "$aar" -d "$lib" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt >/dev/null 2>&1 || true
    # aapt 1 knows ids only as <item type="id">, not the <id> tag that newer libraries use,
    # and its framework (API 29) has no android:lStar.
    if [ -d "$lib/res" ]; then
      find "$lib/res" -path '*/values*/*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
    fi
    for jar in "$lib"/classes.jar "$lib"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -qo "$jar" -x 'META-INF/*' -d "$out" >/dev/null 2>&1 || true
        unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" >/dev/null 2>&1 || true
      fi
    done
  fi
  if [ -d "$lib/res" ]; then res+=(-S "$lib/res"); fi
  if [ -s "$lib/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
