#!/usr/bin/env python3
"""Writes copies of android-all's Context and ContextWrapper without their hidden getUser().

The public Android API has no Context.getUser(), so RegenApplication.getUser() (which returns the
app's User) compiles against it; android-all keeps the hidden one and javac refuses the override.
The copies go into the compile output before javac runs and are deleted after it (process-classes),
so tests and Robolectric see the untouched classes.

Usage: hide_getuser.py ANDROID_ALL_JAR OUT_DIR
"""
import os, struct, sys, zipfile

SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
         18: 4, 19: 2, 20: 2}


def strip(data, name, descriptor):
    pos = 10
    count = struct.unpack_from(">H", data, 8)[0]
    utf8 = {}
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack_from(">H", data, pos + 1)[0]
            utf8[i] = data[pos + 3:pos + 3 + length].decode("utf-8", "replace")
            pos += 3 + length
        else:
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    pos += 6
    interfaces = struct.unpack_from(">H", data, pos)[0]
    pos += 2 + 2 * interfaces

    def member_end(p):
        attributes = struct.unpack_from(">H", data, p + 6)[0]
        p += 8
        for _ in range(attributes):
            p += 6 + struct.unpack_from(">I", data, p + 2)[0]
        return p

    fields = struct.unpack_from(">H", data, pos)[0]
    pos += 2
    for _ in range(fields):
        pos = member_end(pos)
    methods_at = pos
    methods = struct.unpack_from(">H", data, pos)[0]
    pos += 2
    for _ in range(methods):
        end = member_end(pos)
        name_index, descriptor_index = struct.unpack_from(">HH", data, pos + 2)
        if utf8[name_index] == name and utf8[descriptor_index] == descriptor:
            return (data[:methods_at] + struct.pack(">H", methods - 1) + data[methods_at + 2:pos]
                    + data[end:])
        pos = end
    raise SystemExit("no %s%s" % (name, descriptor))


jar, out = sys.argv[1], sys.argv[2]
with zipfile.ZipFile(jar) as classes:
    for cls in ("android/content/Context.class", "android/content/ContextWrapper.class"):
        stripped = strip(classes.read(cls), "getUser", "()Landroid/os/UserHandle;")
        path = out + "/" + cls
        os.makedirs(path.rsplit("/", 1)[0], exist_ok=True)
        open(path, "wb").write(stripped)
