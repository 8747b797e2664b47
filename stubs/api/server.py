#!/usr/bin/env python3
"""Stand-in for the school's API server (the real one can't be had here).

Answers the GET actions the app sends to Constants.url from data.json beside it, in the language that
the parameter lang names (1 English, 2 French, 3 Arabic), and serves the images the data names under
/images/ as placeholder PNGs of one colour, a colour a name so that images side by side differ.
Subscriptions are kept in memory, per token.

    python3 stubs/api/server.py [PORT]      (PORT 0 takes a free one; prints the address it serves)
"""
import json
import os
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 5
LANGUAGES = {"1": "en", "2": "fr", "3": "ar"}
COLOURS = [bytes.fromhex(c) for c in ("42A5F5", "66BB6A", "FFA726", "AB47BC")]
SINGULAR = {"schools": "school", "classes": "class", "materials": "material", "messages": "message"}

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

subscriptions = {}


class Refused(Exception):
    pass


def find(kind, id):
    for item in DATA[kind]:
        if item["id"] == id:
            return item
    raise Refused("No %s %s" % (SINGULAR[kind], id))


def placeholder_png(name):
    # 320 x 200, as wide as the screen and as high as a row of images (200dp)
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    width, height = 320, 200
    colour = COLOURS[zlib.crc32(name.encode("utf-8")) % len(COLOURS)]
    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header)
            + chunk(b"IDAT", zlib.compress((b"\x00" + colour * width) * height)) + chunk(b"IEND", b""))


def answer(query, base):
    param = lambda name, default=None: query.get(name, [default])[0]
    language = LANGUAGES.get(param("lang"), "en")
    text = lambda item, key: item[key][language]
    action = param("action")

    def owner(class_id):
        # class 0 stands for the school's announcements
        return find("schools", param("school")) if class_id == "0" else find("classes", class_id)

    if action == "get_info":
        info = DATA["info"].get(param("type"))
        if info is None:
            raise Refused("No information of type %s" % param("type"))
        return {"content": info[language]}
    if action == "get_schools":
        return [{"id": s["id"], "title": text(s, "title"), "about": text(s, "about")} for s in DATA["schools"]]
    if action == "get_school_info":
        school = find("schools", param("school"))
        return {"title": text(school, "title"), "location": text(school, "location"), "about": text(school, "about")}
    if action == "get_classes":
        school = find("schools", param("school"))
        return [{"id": c["id"], "title": text(c, "title")} for c in DATA["classes"] if c["school"] == school["id"]]
    if action == "get_materials":
        class_ = find("classes", param("class"))
        return [{"id": m["id"], "title": text(m, "title")} for m in DATA["materials"] if m["class"] == class_["id"]]
    if action == "get_messages":
        class_id = param("class")
        owner(class_id)
        if class_id == "0":
            messages = [m for m in DATA["messages"] if m["class"] == "0" and m["school"] == param("school")]
        else:
            material = find("materials", param("material"))
            messages = [m for m in DATA["messages"] if m["class"] == class_id and m["material"] == material["id"]]
        messages.sort(key=lambda m: m["sent_date"], reverse=True)
        page = int(param("page", "1"))
        return [{"id": m["id"], "title": text(m, "title"), "material": material_title(m, language),
                 "sent_date": m["sent_date"], "is_live": 1 if "live_stream" in m else 0}
                for m in messages[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]]
    if action == "get_message":
        m = find("messages", param("message"))
        if m["class"] == "0":
            school, class_title = find("schools", m["school"]), DATA["announcements"][language]
        else:
            class_ = find("classes", m["class"])
            school, class_title = find("schools", class_["school"]), text(class_, "title")
        return {"title": text(m, "title"), "content": text(m, "content"), "material": material_title(m, language),
                "school": text(school, "title"), "class": class_title,
                "images": [{"path": base + "images/" + name} for name in m.get("images", [])],
                "videos": m.get("videos", []), "links": [{"path": link} for link in m.get("links", [])],
                "live_stream": m.get("live_stream", {"path": "", "direct_url": ""})}
    if action in ("subscribe_to_class", "unsubscribe_to_class"):
        token = param("token", "")
        if not token:
            raise Refused("Notifications are not ready yet, try again later")
        class_id = param("class")
        key = ("school " if class_id == "0" else "class ") + owner(class_id)["id"]
        subscribed = subscriptions.setdefault(token, set())
        if action == "subscribe_to_class":
            subscribed.add(key)
        else:
            subscribed.discard(key)
        return sorted(subscribed)
    raise Refused("Unknown action %s" % action)


def material_title(message, language):
    if message["class"] == "0":
        return DATA["announcements"][language]
    return find("materials", message["material"])["title"][language]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith("/images/"):
            return self.send(200, "image/png", placeholder_png(url.path[len("/images/"):]))
        try:
            body = {"error": False, "data": answer(parse_qs(url.query), "http://%s/" % self.headers["Host"])}
        except (Refused, ValueError) as refusal:
            body = {"error": True, "message": str(refusal)}
        self.send(200, "application/json; charset=utf-8", json.dumps(body, ensure_ascii=False).encode("utf-8"))

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Cache-Control", "no-cache")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8000), Handler)
    print("Serving on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()
