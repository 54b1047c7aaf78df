#!/usr/bin/env python3
"""Stand-in for the app's server, on 127.0.0.1.

Answers the calls of ApiService and AuthApiService from a data file that a user edits, read again on
each call; a date that begins with "today" is today. Only bearer tokens that it issued pass, each for
its own user; a refresh with a known client and that user's refresh token issues a new token pair.

    python3 stubs/server.py [DATA_FILE [PORT]]    (default stubs/data.json, 8765)
"""
import datetime
import json
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

issued = {}  # token (access or refresh) -> user id


def load(path):
    with open(path, encoding="utf-8") as f:
        return json.loads(f.read().replace('"today', '"' + datetime.date.today().isoformat()))


def answer(path, body, user):
    def dated(records, key="date"):
        return [r for r in user.get(records, []) if body["startDate"] <= r[key][:10] <= body["endDate"]]
    if path == "/calendar":
        return {"items": dated("calendar")}
    if path == "/appointments":
        return {"appointments": dated("appointments", "startDate")}
    if path == "/health-data":
        return {"values": [r for r in dated("health") if r["type"] == body["type"]]}
    if path == "/nutrition/daily":
        return {"days": dated("nutrition")}
    if path == "/nutrition/goal":
        return user.get("nutritionGoal")


class Handler(BaseHTTPRequestHandler):
    def send(self, code, payload):
        data = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        data = load(self.server.data_path)
        if self.path == "/oauth/token":
            user_id = str(body.get("userID"))
            token = body.get("refresh_token")
            known = data["users"].get(user_id, {}).get("refreshToken") == token or issued.get("r" + str(token)) == user_id
            if data["clients"].get(body.get("client_id")) != body.get("client_secret") or not known:
                return self.send(401, {"error": "invalid_grant"})
            access, refresh = secrets.token_hex(16), secrets.token_hex(16)
            issued["a" + access], issued["r" + refresh] = user_id, user_id
            return self.send(200, {"access_token": access, "refresh_token": refresh})
        user_id = str(body.get("userid"))
        if issued.get("a" + self.headers.get("Authorization", "").removeprefix("Bearer ")) != user_id:
            return self.send(401, {"error": "invalid_token"})
        payload = answer(self.path, body, data["users"].get(user_id, {}))
        self.send(404, {"error": "not_found"}) if payload is None else self.send(200, payload)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int((sys.argv[2:] or [8765])[0])), Handler)
    server.data_path = (sys.argv[1:] or ["stubs/data.json"])[0]
    print(f"stub server on {server.server_address}, data from {server.data_path}", flush=True)
    server.serve_forever()
