#!/usr/bin/env bash
# Starts what the service needs, all on this machine's loopback: PostgreSQL (Debian's package,
# installed when missing) with the database and user that the settings name, and the Keycloak
# stand-in (stubs/keycloak) on 127.0.0.1:8180.
#   bash services.sh          start them
#   bash services.sh run      start them, then the service on http://localhost:8080
#   bash services.sh test     start them on an empty test database, then build and run the tests
set -euo pipefail
cd "$(dirname "$0")"

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main
pg_lsclusters -h | grep -q "^$version main .* online" || pg_ctlcluster "$version" main start
sql() { su postgres -c "psql -qtAc \"$1\""; }
[ "$(sql "select 1 from pg_roles where rolname = 'shifternetzwerk'")" = 1 ] ||
  sql "create user shifternetzwerk password 'shifternetzwerk'"
[ "$(sql "select 1 from pg_database where datname = 'shifternetzwerk'")" = 1 ] ||
  sql "create database shifternetzwerk owner shifternetzwerk"
if [ "${1:-}" = test ]; then
  sql "drop database if exists shifternetzwerk_test with (force)"
  sql "create database shifternetzwerk_test owner shifternetzwerk"
fi

pidfile=/tmp/keycloak-stand-in.pid
[ -f $pidfile ] && kill "$(cat $pidfile)" 2>/dev/null && sleep 1
java stubs/keycloak/KeycloakStandIn.java stubs/keycloak/users.txt 8180 shifter >/tmp/keycloak-stand-in.log 2>&1 &
echo $! >$pidfile
for _ in $(seq 60); do
  (exec 3<>/dev/tcp/127.0.0.1/8180) 2>/dev/null && break
  sleep 1
done

case "${1:-}" in
  run) exec mvn -B spring-boot:run ;;
  test) exec mvn -B test ;;
esac
