#!/bin/bash
# Unpacks each AAR copied to $1/aars into $1/aar/<group>.<name>/, and every library's classes.jar
# (not androidx.test's, which only the tests use) into $1/classes, this module's jar.
set -e
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case "$name" in
        androidx.test.*) ;;
        *) [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar") ;;
    esac
done
rm -rf "$target/classes/META-INF"
