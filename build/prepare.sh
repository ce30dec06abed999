#!/bin/bash
# Android steps that Maven has no plugin for: the AARs' classes, R from Debian's aapt, and the
# staged sources (src/main/java and stubs/ less build/excluded-sources.txt) that both compilers read.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/tmp $T/classes $T/test-classes $T/generated-sources/r

# Each AAR into its own folder, its classes (and libs/*.jar) into the class folder
unpack() { # aar-dir classes-dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$T/aars/x/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        # a Kotlin library's module file: Kotlin finds the library's top-level functions through it
        [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || true; }
        for jar in "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
        done
    done
    return 0
}
unpack $T/aars/main $T/classes
for aar in $T/aars/test/*.aar; do [ -e "$T/aars/main/$(basename "$aar")" ] && rm "$aar"; done
unpack $T/aars/test $T/test-classes

# R classes for the app, its own library packages and every AAR, from one aapt run
RES_ARGS=(-S src/main/res)
PACKAGES=com.alnemex.library:com.fenteria.lyric
for aar in $T/aars/main/*.aar; do
    dir=$T/aars/x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK_RES" -J $T/generated-sources/r --extra-packages "$PACKAGES" -F $T/resources.ap_

# The sources that compile so far
rm -rf $T/staged-src
mkdir -p $T/staged-src
cp -r src/main/java/. $T/staged-src/
[ -d stubs ] && cp -r stubs/. $T/staged-src/
grep -v '^\s*\(#\|$\)' build/excluded-sources.txt | while read -r f; do rm -f "$T/staged-src/$f"; done
exit 0
