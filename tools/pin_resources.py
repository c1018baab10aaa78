#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources under src/main/res.

Every resource that res/ defines and the committed R.java names is pinned to R.java's id, so that
aapt builds the ids the code was compiled with. Run it after adding or removing a resource:
    python3 tools/pin_resources.py
"""
import os, re, sys, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = os.path.join(ROOT, "src/main/java/com/eldetix/mobile/R.java")
GENERATED = ("public.xml", "ids.xml")
FILE_TYPES = {"drawable", "layout", "anim", "animator", "menu", "raw", "xml", "color", "mipmap", "font"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "integer": "integer", "bool": "bool",
              "style": "style", "array": "array", "string-array": "array", "integer-array": "array",
              "drawable": "drawable", "plurals": "plurals"}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"public static final int (\w+) = (-?\d+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = int(m.group(2)) & 0xffffffff
    return ids


def defined():
    found, new_ids = set(), set()
    for d in sorted(os.listdir(RES)):
        path = os.path.join(RES, d)
        kind = d.split("-")[0]
        for f in sorted(os.listdir(path)):
            full = os.path.join(path, f)
            if kind == "values":
                if f in GENERATED:
                    continue
                for el in ET.parse(full).getroot():
                    name = el.get("name")
                    if el.tag == "item" and el.get("type"):
                        found.add((el.get("type"), name))
                    elif el.tag == "attr":
                        found.add(("attr", name))
                    elif el.tag == "declare-styleable":
                        for a in el.findall("attr"):
                            if not a.get("name").startswith("android:"):
                                found.add(("attr", a.get("name")))
                    elif el.tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[el.tag], name))
            elif kind in FILE_TYPES:
                found.add((kind, f.split(".")[0]))
                if f.endswith(".xml"):
                    new_ids.update(re.findall(r'"@\+id/(\w+)"', open(full, encoding="utf-8").read()))
    return found, new_ids


def main():
    ids = r_ids()
    found, new_ids = defined()
    pinned_ids = sorted(n for n in new_ids if ("id", n) in ids)
    found.update(("id", n) for n in pinned_ids)
    rows = sorted((ids[k], k) for k in found if k in ids)
    out = ["<?xml version=\"1.0\" encoding=\"utf-8\"?>",
           "<!-- Written by tools/pin_resources.py: each resource at the id that R.java gives it. -->", "<resources>"]
    out += ['    <public type="%s" name="%s" id="0x%08x" />' % (k[0], k[1], v) for v, k in rows]
    out.append("</resources>")
    values = os.path.join(RES, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(out) + "\n")
    out = ["<?xml version=\"1.0\" encoding=\"utf-8\"?>",
           "<!-- Written by tools/pin_resources.py: the ids that layouts create, declared for public.xml. -->",
           "<resources>"]
    out += ['    <item type="id" name="%s" />' % n for n in pinned_ids]
    out.append("</resources>")
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(out) + "\n")
    print("pinned %d resources (%d ids)" % (len(rows), len(pinned_ids)))


if __name__ == "__main__":
    sys.exit(main())
