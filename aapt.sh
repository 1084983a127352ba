#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that it copied into target/aar and
# target/aar-test, puts their classes where the compiler and surefire find them and makes R
# with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
pkgs=
for aar in aar/*.aar aar-test/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    case $aar in aar-test/*) out=aar-test/classes ;; *) out=classes ;; esac
    mkdir -p $out
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d $out
    [ "$out" = classes ] || continue
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
mkdir -p generated-sources/r
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml "${res[@]}" \
    --auto-add-overlay --extra-packages "${pkgs#:}" \
    -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
