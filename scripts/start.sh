#!/usr/bin/env bash
# Starts the app (see README): the stand-in server, then EntryActivity under Robolectric, then the user's steps
# given as arguments; prints the screen's visible text (target/screen.txt) and draws it to target/screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
settings=()
: > target/start-steps.txt
for arg in "$@"; do
    case "$arg" in
        -D*) settings+=("$arg") ;;
        *) printf '%s\n' "$arg" >> target/start-steps.txt ;;
    esac
done
if ! mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "${settings[@]}" > target/start.log 2>&1; then
    grep -E 'AssertionError|Exception:|BuildException|COMPILATION|java:\[' target/start.log | head -5 >&2
    exit 1
fi
cat target/screen.txt
