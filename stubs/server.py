"""Small working stand-in for the MobilePrayers app's real backend (which cannot be had here).

Serves the app's API under /books/ from books.json (next to this file), keeping
accounts, favourites and notes in memory only (the server starts with no accounts):

  GET  /books/ws/editor.php                  list of books
  GET  /books/ws/editor.php?bookId=N         chapters, sections and subsections of book N
  POST /books/user/index.php                 action=register|validate|forgotPassword|
                                             updatePassword|setFavorite|removeFavorite|setNote
  GET  /books/user/index.php?action=getFavPrayers|getNote&userId=..&password=..

As in PHP, a repeated query parameter takes its last value. Answers are JSON.

Usage: python3 stubs/server.py [port]     (default port 8080, binds 127.0.0.1 only)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "books.json"), encoding="utf-8") as f:
    BOOKS = json.load(f)

# Prayer html by lower-cased title, from sections and subsections of every book.
PRAYERS = {}
for book in BOOKS:
    for chapter in book["chapters"]:
        for section in chapter["sections"]:
            for item in [section] + (section.get("subsections") or []):
                PRAYERS.setdefault(item["title"].strip().lower(), item["html"])

LOCK = threading.Lock()
USERS = {}      # userId -> {"email", "firstName", "lastName", "password", "favs": [titles], "notes": {title: note}}
EMAILS = {}     # lower-cased email -> userId


def ok(msg, **extra):
    return dict(status="Success", msg=msg, **extra)


def fail(msg):
    return {"status": "Fail", "msg": msg}


def editor(q):
    book_id = q.get("bookId", "")
    if not book_id:
        return [{"id": b["id"], "title": b["title"], "showOnApp": b["showOnApp"]} for b in BOOKS]
    book = next((b for b in BOOKS if b["id"] == book_id), None)
    return {"bookChaptersHtml": book["chapters"] if book else []}


ACTIONS = ("register", "validate", "forgotPassword", "updatePassword", "setFavorite",
           "removeFavorite", "setNote", "getNote", "getFavPrayers")


def user_action(q):
    action = q.get("action", "")
    if action not in ACTIONS:
        return fail("Unknown action: " + action)
    email = q.get("email", "").strip().lower()
    title = q.get("prayerTitle", "").strip()
    if action == "register":
        if not email or not q.get("password"):
            return fail("Email and password are required")
        if email in EMAILS:
            return fail("Email already registered")
        uid = str(len(USERS) + 1)
        USERS[uid] = {"email": email, "firstName": q.get("firstName", ""), "lastName": q.get("lastName", ""),
                      "password": q["password"], "favs": [], "notes": {}}
        EMAILS[email] = uid
        return ok("Registration successful", userId=uid)
    if action == "validate":
        uid = EMAILS.get(email)
        if uid is None or USERS[uid]["password"] != q.get("password", ""):
            return fail("Wrong email or password")
        return ok("Login successful", userId=uid)
    if action == "forgotPassword":
        if email not in EMAILS:
            return fail("Email not registered")
        return ok("Password reset instructions were sent to " + email)

    user = USERS.get(q.get("userId", ""))
    if user is None or user["password"] != q.get("password", ""):
        return fail("Wrong user or password")
    if action == "updatePassword":
        if not q.get("newPassword"):
            return fail("New password is required")
        user["password"] = q["newPassword"]
        return ok("Password updated")
    if action in ("setFavorite", "removeFavorite", "setNote", "getNote") and not title:
        return fail("prayerTitle is required")
    known = [t for t in user["favs"] if t.lower() == title.lower()]
    if action == "setFavorite":
        if known:
            return ok("Already in favorites")
        user["favs"].append(title)
        return ok("Added to favorites")
    if action == "removeFavorite":
        if not known:
            return fail("Prayer is not in favorites")
        user["favs"].remove(known[0])
        return ok("Removed from favorites")
    if action == "setNote":
        user["notes"][title] = q.get("note", "")
        return ok("Note saved")
    if action == "getNote":
        return {"status": "Success", "note": user["notes"].get(title, "")}
    # the only action left is getFavPrayers
    return {str(i): {"prayerTitle": t, "content": PRAYERS.get(t.lower(), "")} for i, t in enumerate(user["favs"])}


class Handler(BaseHTTPRequestHandler):
    def answer(self, params):
        path = urlsplit(self.path).path
        if path == "/books/ws/editor.php":
            self.send_json(200, editor(params))
        elif path == "/books/user/index.php":
            with LOCK:
                result = user_action(params)
            self.send_json(200, result)
        else:
            self.send_json(404, fail("Not found: " + path))

    def query(self):
        return dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True))

    def do_GET(self):
        self.answer(self.query())

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        params = self.query()
        params.update(parse_qsl(body, keep_blank_values=True))
        self.answer(params)

    def send_json(self, code, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving on http://127.0.0.1:%d/books/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
