#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies onto the class path,
# makes the R classes and the resource package with Debian's aapt, and builds the stand-in
# native libraries from stubs/native.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
t="${1:-$base/target}"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar-x" "$t/generated-sources/r" "$t/native"

res_args=()
packages=(com.draneto.CloudSee.play com.draneto.CloudSee.common com.dratelor.play.common)
for aar in "$t"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$t/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  fi
  dest="$t/classes"
  case "$name" in androidx.test*) dest="$t/test-classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  case "$name" in androidx.*) continue;; esac   # their resources clash with the support library's
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" \
  --custom-package com.draneto.CloudSee.customer --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

# the native camera libraries that JVWelcomeActivity loads: one empty stand-in each
for lib in nplayer alu play; do
  gcc -shared -fPIC -o "$t/native/lib$lib.so" "$base/stubs/native/empty.c"
done
