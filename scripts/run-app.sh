#!/bin/bash
# Starts the app as a user would here: the stub API server from stubs/, then GalrirenApplication
# and MainActivity in Robolectric pointed at it; the screen MainActivity shows goes to
# target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-8080}
java stubs/server/stubserver/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; do sleep 0.5; done
mvn -B -q test -Dtest=MainActivityTest -Dgalriren.server=http://127.0.0.1:"$port"
echo "The screen MainActivity shows: target/main-screen.png"
