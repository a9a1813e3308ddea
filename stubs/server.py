#!/usr/bin/env python3
"""Local stand-in of the program's web services, on 127.0.0.1 only. It is not the maker's server.

  /reg/...        registration web service stand-in: it always refuses (no product numbers,
                  nothing registered, registration fails)
  /sync/...       synchronization service stand-in: keeps the rows per account and sync kind in
                  <data>/sync.json and answers with what changed since a device's last counter;
                  /sync/clear marks every row of the account deleted
  /blog.xml       the news feed: the file site/blog.xml
  anything else   a file under site/ (the download catalogue, module zips and images)

Start:  python3 stubs/server.py [--port 8765] [--site stubs/site] [--data stubs/data]
"""
import argparse, base64, json, os, threading, urllib.parse
import xml.etree.ElementTree as ET
from http.server import ThreadingHTTPServer, SimpleHTTPRequestHandler

LOCK = threading.Lock()


class Store:
    """Rows per account and sync kind; every change gets the account's next counter."""

    def __init__(self, path):
        self.path = path
        self.data = json.load(open(path)) if os.path.exists(path) else {}

    def save(self):
        os.makedirs(os.path.dirname(self.path) or ".", exist_ok=True)
        json.dump(self.data, open(self.path, "w"))

    def account(self, email):
        return self.data.setdefault(email, {"counter": 0, "kinds": {}})

    def exchange(self, email, kind, since, client_max_id, auto_id, body):
        acc = self.account(email)
        rows = acc["kinds"].setdefault(kind, {})
        reply = ET.Element("sync")
        incoming = ET.fromstring(body) if body.strip() else ET.Element("sync")
        key_col = None
        next_id = max([int(k) for k in rows if k.lstrip("-").isdigit()] + [client_max_id]) + 1
        for row in incoming.findall("row"):
            cells = {c.get("n"): c.text or "" for c in row.findall("c")}
            if key_col is None:
                key_col = next(iter(cells))  # the first column is the key column
            key = base64.b64decode(cells[key_col]).decode()
            new_key = key
            if row.get("new") == "Y" and auto_id and key in rows and not rows[key].get("deleted"):
                new_key = str(next_id)  # the id is taken by another device's row
                next_id += 1
                cells[key_col] = base64.b64encode(new_key.encode()).decode()
            acc["counter"] += 1
            rows[new_key] = {"cells": cells, "up": acc["counter"], "key_col": key_col}
            ET.SubElement(reply, "assigned", key=key, newkey=new_key, up=str(acc["counter"]))
        for d in incoming.findall("deleted"):
            acc["counter"] += 1
            rows[d.get("key")] = {"deleted": True, "up": acc["counter"]}
        sent = {a.get("newkey") for a in reply.findall("assigned")} | {d.get("key") for d in incoming.findall("deleted")}
        for key, row in rows.items():
            if row["up"] > since and key not in sent:
                if row.get("deleted"):
                    ET.SubElement(reply, "deleted", key=key, up=str(row["up"]))
                else:
                    r = ET.SubElement(reply, "row", up=str(row["up"]))
                    for n, v in row["cells"].items():
                        ET.SubElement(r, "c", n=n).text = v
        reply.set("up", str(acc["counter"]))
        return ET.tostring(reply)

    def clear(self, email):
        acc = self.account(email)
        for rows in acc["kinds"].values():
            for key in rows:
                acc["counter"] += 1
                rows[key] = {"deleted": True, "up": acc["counter"]}
        return b"<sync/>"

    def counts(self, email):
        reply = ET.Element("counts")
        for kind, rows in self.account(email)["kinds"].items():
            n = sum(1 for r in rows.values() if not r.get("deleted"))
            ET.SubElement(reply, "kind", name=kind, count=str(n))
        return ET.tostring(reply)


class Handler(SimpleHTTPRequestHandler):
    store = None

    def reply_xml(self, body):
        if isinstance(body, str):
            body = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        return True

    def handle_service(self, body=b""):
        url = urllib.parse.urlparse(self.path)
        q = {k: v[0] for k, v in urllib.parse.parse_qs(url.query).items()}
        if url.path.startswith("/reg/"):
            op = url.path[len("/reg/"):]
            if op == "billing":
                return self.reply_xml('<result ok="true"/>')
            if op in ("register", "unregister"):
                return self.reply_xml('<result ok="false" message="The registration service refused the request."/>')
            return self.reply_xml("<regweb/>")
        if url.path.startswith("/sync/"):
            email = q.get("email", "")
            with LOCK:
                if url.path == "/sync/counts":
                    return self.reply_xml(self.store.counts(email))
                if url.path == "/sync/clear":
                    out = self.store.clear(email)
                    self.store.save()
                    return self.reply_xml(out)
                out = self.store.exchange(email, q.get("kind", ""), int(q.get("since", "0")),
                                          int(q.get("maxid", "0")), q.get("autoid") == "Y", body.decode("utf-8"))
                self.store.save()
                return self.reply_xml(out)
        return None

    def do_GET(self):
        if self.handle_service() is None:
            super().do_GET()

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        if self.handle_service(body) is None:
            self.send_error(404)


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser()
    p.add_argument("--port", type=int, default=8765)
    p.add_argument("--site", default=os.path.join(here, "site"))
    p.add_argument("--data", default=os.path.join(here, "data"))
    a = p.parse_args()
    Handler.store = Store(os.path.join(a.data, "sync.json"))
    handler = lambda *args, **kw: Handler(*args, directory=a.site, **kw)
    ThreadingHTTPServer(("127.0.0.1", a.port), handler).serve_forever()


if __name__ == "__main__":
    main()
