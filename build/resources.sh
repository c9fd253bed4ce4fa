#!/usr/bin/env bash
# Build step (generate-sources): joins the AARs that Maven copied into target/aars, runs aapt over
# src/main/res and the AARs' res, gives the one resource table its other names, writes Robolectric's
# test_config.properties and makes the server stand-in's keystore.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${TARGET:-$PWD/target}"  # TARGET: another output folder for trial runs
AARS="$PWD/target/aars"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res=()
pkgs=()
unpack() { # $1: the .aar, $2: where its classes go
  local d="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ "$2" = "$T/classes" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  return 0
}
for aar in "$AARS"/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/classes"; done
for aar in "$AARS"/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"

# The code reads the same table as R, AppResources and AppResResources in several packages.
R="$T/generated-sources/r/com/evrinor/web/R.java"
for name in cn.com.app.base.res.R cn.com.app.base.res.AppResources cn.com.app.common.res.R \
    cn.com.app.common.res.AppResources cn.com.app.core.res.R cn.com.app.core.res.AppResources \
    cn.com.app.core.res.AppResResources cn.com.app.lib.res.AppResources cn.com.app.main.res.R \
    cn.com.app.main.res.AppResources cn.com.app.ui.res.R cn.com.app.ui.res.AppResources \
    cn.com.base.lib.res.AppResources cn.com.common.app.res.R cn.com.core.app.res.AppResources \
    cn.com.lib.base.res.AppResources cn.com.shop.app.res.R; do
  pkg="${name%.*}"; cls="${name##*.}"; dir="$T/generated-sources/r/${pkg//.//}"
  mkdir -p "$dir"
  sed -e "s/^package com\.evrinor\.web;/package $pkg;/" -e "s/public final class R /public final class $cls /" \
    "$R" > "$dir/$cls.java"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.evrinor.web
PROPS

# The server stand-in's certificate (stubs/server), and a trust store that holds only it.
if [ ! -f "$T/trust.jks" ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=ip:127.0.0.1,dns:localhost -keystore "$T/server.jks" -storetype JKS \
    -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$T/server.jks" -storepass changeit -file "$T/server.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file "$T/server.cer" -keystore "$T/trust.jks" -storetype JKS \
    -storepass changeit >/dev/null 2>&1
fi
