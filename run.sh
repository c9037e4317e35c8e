#!/bin/bash
# Starts the app: builds it if needed, starts the server stand-in and the launcher screen under
# Robolectric, and prints what each screen shows. Usage: bash run.sh [id password]
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtest.quiet=false \
	-Dstart.id="$1" -Dstart.password="$2" 2>&1 | grep -E '^(==|\| |\[ERROR\]|Tests run)'
