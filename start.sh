#!/usr/bin/env bash
# Starts the app in Robolectric, as the phone would, and prints what the screen shows.
# Usage: bash start.sh ['rapidsketch://order?username=U&password=P&orderId=ID']
# With a deep link it first starts the sketch API's stand-in (stubs/api) on port $SKETCH_API_PORT (8089),
# unless one runs there, keeping orders in sketch-data/, and points the app at it (-Dsketch.api.url).
set -eu
cd "$(dirname "$0")"
port=${SKETCH_API_PORT:-8089}
up() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if [ -n "${1:-}" ] && ! up; then
  mkdir -p target
  nohup java stubs/api/SketchApiServer.java "$port" sketch-data > target/sketch-api.log 2>&1 &
  for _ in $(seq 60); do up && break; sleep 0.5; done
fi
mvn -B -q test -Dtest=StartApp "-Dlink=${1:-}" "-Dsketch.api.url=http://127.0.0.1:$port/api/"
