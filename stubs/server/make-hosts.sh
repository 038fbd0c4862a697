#!/bin/bash
# Stands in for DNS, per working copy: writes stubs/hosts with this working copy's own loopback
# address (127.a.b.1, from a hash of its path) in place of 127.0.0.1, so that test runs in several
# working copies on one machine each reach their own StubServer. The test JVM reads the result
# (-Djdk.net.hosts.file in surefire's argLine); StubServer binds to the address it names.
# Usage: make-hosts.sh <hosts file to write>
set -e
h=$(pwd | cksum | cut -d' ' -f1)
addr=127.$((h % 250 + 1)).$((h / 250 % 250 + 1)).1
mkdir -p "$(dirname "$1")"
sed "/ localhost\$/! s/^127\.0\.0\.1 /$addr /" stubs/hosts > "$1"
