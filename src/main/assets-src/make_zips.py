#!/usr/bin/env python3
# Rebuilds the lesson packages <lessonId>_<lang>.zip from the readable sources beside this script:
#   lessons/<lessonId>_<lang>/<lessonId>/...      -> src/main/assets/lessons/ (bundled with the app)
#   server-files/<lessonId>_<lang>/<lessonId>/... -> stubs/server-files/ (served by the stand-in server)
# Run from anywhere: python3 src/main/assets-src/make_zips.py
import os
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(os.path.dirname(HERE)))
TARGETS = {"lessons": os.path.join(ROOT, "src", "main", "assets", "lessons"),
           "server-files": os.path.join(ROOT, "stubs", "server-files")}

for src, dest in TARGETS.items():
    for package in sorted(os.listdir(os.path.join(HERE, src))):
        base = os.path.join(HERE, src, package)
        with zipfile.ZipFile(os.path.join(dest, package + ".zip"), "w", zipfile.ZIP_DEFLATED) as z:
            for folder, _, files in sorted(os.walk(base)):
                for name in sorted(files):
                    path = os.path.join(folder, name)
                    # fixed date, so that unchanged sources give byte-identical zips
                    info = zipfile.ZipInfo(os.path.relpath(path, base).replace(os.sep, "/"), (1980, 1, 1, 0, 0, 0))
                    info.compress_type = zipfile.ZIP_DEFLATED
                    with open(path, "rb") as f:
                        z.writestr(info, f.read())
        print(os.path.relpath(os.path.join(dest, package + ".zip"), ROOT))
