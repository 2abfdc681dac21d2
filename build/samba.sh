#!/usr/bin/env bash
# Starts a private samba server (smbd only, no nmbd) for the SMB tests and the start command:
# its own config and state in $DIR, one guest share on a fixture folder, SMB1 allowed (jcifs
# 1.3.17 speaks only SMB1), listening on 127.0.0.1:445 and :139. Re-running restarts it.
# Needs root and Debian's samba. Prints the share URL on stdout.
set -e
DIR=${MDC_SAMBA_DIR:-/tmp/mdc-samba}
SHARE=mdcshare

# Stop the smbd that an earlier run started (its pid file lies in our own dir).
for f in "$DIR"/run/*.pid; do
    [ -f "$f" ] || continue
    pid=$(cat "$f")
    if [ -n "$pid" ] && kill "$pid" 2>/dev/null; then
        for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    fi
done
rm -rf "$DIR"
mkdir -p "$DIR"/run "$DIR"/lock "$DIR"/state "$DIR"/cache "$DIR"/private "$DIR"/log
chmod 755 "$DIR"

# Fixture tree: two videos and a text file at the top, one video in a subfolder.
mkdir -p "$DIR/share/Movies"
seq 1 3000 > "$DIR/share/clip.mp4"
printf 'second video file\n' > "$DIR/share/b_clip.mkv"
printf 'not a video\n' > "$DIR/share/readme.txt"
seq 5000 5100 > "$DIR/share/Movies/inner.avi"
chmod -R a+rX "$DIR/share"

cat > "$DIR/smb.conf" <<EOF
[global]
    server role = standalone server
    workgroup = WORKGROUP
    netbios name = MDCTEST
    interfaces = 127.0.0.1
    bind interfaces only = yes
    smb ports = 445 139
    server min protocol = NT1
    ntlm auth = yes
    lanman auth = yes
    map to guest = Bad User
    guest account = nobody
    restrict anonymous = 0
    passdb backend = tdbsam:$DIR/private/passdb.tdb
    private dir = $DIR/private
    pid directory = $DIR/run
    lock directory = $DIR/lock
    state directory = $DIR/state
    cache directory = $DIR/cache
    ncalrpc dir = $DIR/run/ncalrpc
    log file = $DIR/log/smbd.log
    max log size = 1000
    load printers = no
    printing = bsd
    printcap name = /dev/null
    disable spoolss = yes
    disable netbios = yes

[$SHARE]
    path = $DIR/share
    guest ok = yes
    guest only = yes
    read only = yes
    browseable = yes
EOF

/usr/sbin/smbd -D -s "$DIR/smb.conf"

# Wait until port 445 answers.
for i in $(seq 100); do
    if (exec 3<>/dev/tcp/127.0.0.1/445) 2>/dev/null; then
        echo "smb://127.0.0.1/$SHARE/"
        exit 0
    fi
    sleep 0.2
done
echo "smbd did not start; see $DIR/log/smbd.log" >&2
exit 1
