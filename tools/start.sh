#!/usr/bin/env bash
# Starts the app as its host does, under Robolectric: the manifest's application, then the
# launcher activity; prints the view tree and the route taken, writes target/start.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
