#!/bin/bash
# Installs what is missing, starts PostgreSQL and the Parse server on 127.0.0.1:1337 (log in
# /tmp/alveno-parse-server.log), waits until it answers, then seeds it. Safe to run again.
set -e
cd "$(dirname "$0")"
LOG=/tmp/alveno-parse-server.log

health() {
    node -e "fetch('http://127.0.0.1:1337/parse/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"
}

if ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
[ -d node_modules ] || npm ci --no-audit --no-fund || npm install --no-audit --no-fund

if ! health; then
    VER=$(ls /usr/lib/postgresql | sort -n | tail -1)
    pg_lsclusters -h | grep -q "^$VER main" || pg_createcluster "$VER" main
    pg_lsclusters -h | grep -q "^$VER main .* online" || pg_ctlcluster "$VER" main start
    for i in $(seq 30); do pg_isready -q -h 127.0.0.1 && break; sleep 1; done
    (cd / && su postgres -c "psql -q -v ON_ERROR_STOP=1") <<'SQL'
SELECT 'CREATE ROLE alveno LOGIN PASSWORD ''alveno''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'alveno')\gexec
SELECT 'CREATE DATABASE alveno_map OWNER alveno' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'alveno_map')\gexec
SQL
    setsid nohup node index.js >"$LOG" 2>&1 </dev/null &
    PID=$!
    for i in $(seq 60); do
        health && break
        if ! kill -0 "$PID" 2>/dev/null || [ "$i" = 60 ]; then
            echo "Parse server did not start; see $LOG" >&2
            tail -20 "$LOG" >&2
            exit 1
        fi
        sleep 1
    done
fi
node seed.js
