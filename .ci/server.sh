#!/usr/bin/env bash
# Starts the stand-in backend (stubs/server/BackendServer.java) in the background and waits until
# it is ready. Log: target/backend.log, pid: target/backend.pid.
set -euo pipefail
cd "$(dirname "$0")/.."
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
if [ ! -f "$gson" ]; then
  mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
fi
mkdir -p target
if [ -f target/backend.pid ]; then
  old=$(cat target/backend.pid)
  if [ -n "$old" ] && kill -0 "$old" 2>/dev/null; then
    kill "$old" 2>/dev/null || true
    for _ in $(seq 1 50); do kill -0 "$old" 2>/dev/null || break; sleep 0.1; done
  fi
  rm -f target/backend.pid
fi
url=$(sed -n 's/^base_url=//p' src/main/assets/backend.properties | tr -d '\r ')
nohup java -cp "$gson" stubs/server/BackendServer.java stubs/server/data src/main/assets/backend.properties \
  > target/backend.log 2>&1 < /dev/null &
pid=$!
echo "$pid" > target/backend.pid
for _ in $(seq 1 60); do
  if grep -q 'backend ready' target/backend.log 2>/dev/null || curl -sf "${url%/}/stub/uploads" > /dev/null 2>&1; then
    echo "backend ready on $url (pid $pid)"
    exit 0
  fi
  if ! kill -0 "$pid" 2>/dev/null; then break; fi
  sleep 0.5
done
echo "backend did not come up; log:" >&2
cat target/backend.log >&2 || true
exit 1
