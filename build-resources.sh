#!/bin/bash
# Unpacks the PullToRefresh apklib and the androidx monitor jar, builds the prebuilt asset database
# from its SQL, and runs Debian's aapt to make R and the resource package Robolectric reads.
set -e
cd "$(dirname "$0")"
out=${1:-target}
mkdir -p "$out/generated-sources/r" "$out/monitor" src/main/assets
[ -d "$out/pulltorefresh" ] || unzip -q -o "$out/archives/pulltorefresh.zip" -d "$out/pulltorefresh"
[ -d "$out/monitor/classes" ] || { unzip -q -o "$out/archives/monitor.zip" classes.jar -d "$out/monitor" && unzip -q -o "$out/monitor/classes.jar" -d "$out/monitor/classes"; }
# The prebuilt asset database: built from its SQL into a hidden temp file (aapt skips dot files), then renamed.
sqlite3 -bail "src/main/assets/.XinLingApp.sqlite.$$" < src/main/sql/XinLingApp.sql
mv -f "src/main/assets/.XinLingApp.sqlite.$$" src/main/assets/XinLingApp.sqlite
aapt package -f -m --auto-add-overlay --extra-packages com.handmark.pulltorefresh.library \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$out/pulltorefresh/res" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
