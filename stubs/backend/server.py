#!/usr/bin/env python3
"""Backend replacement. Stands in for the app's own servers, which can't be had: the gateway API
(POST /app-server/gateway/<handler>/<method> and /app-server/recharge/deposit, form fields in, the
envelope {"result": "success", "items": ...} or {"result": "fail", "errorCode", "errMsg"} out), the
full-text search service (/search/song/search.do, /search/composition/search.do), the media host
(GET /media/<key>), the Qiniu upload host (POST /upload: token, key, file -> {"key", "hash"}) and
the RongCloud IM relay (POST /im/connect, send, poll, joinChatRoom, quitChatRoom, disconnect), whose
groups, each with its members' phones, are catalogue.json's.

Python 3 standard library only, on 127.0.0.1. Players, sessions, works, comments, likes, follows,
gifts, coins, shares, orders, uploads and rank records live in SQLite in the data folder; the fixed
catalogue (songs, tags, singers, gifts, shop items, ranking rules) comes from catalogue.json beside
this file, and the songs' tones, lyric files, gift images and the singers zip are made from it at
start. No SMS can be sent: each verification code is printed and appended to <data>/codes.log.
Payment is billing and stays unpaid: recharge/deposit only records an order.

    python3 stubs/backend/server.py --port 18080 --data target/backend-data
"""
import argparse
import email.parser
import email.policy
import hashlib
import io
import json
import math
import mimetypes
import os
import secrets
import sqlite3
import struct
import threading
import time
import uuid
import wave
import zipfile
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json'), encoding='utf-8') as fh:
    CAT = json.load(fh)
SONGS = {s['uid']: s for s in CAT['songs']}
SINGERS = {s['uid']: s for s in CAT['singers']}
GIFTS = {g['uid']: g for g in CAT['gifts']}
SHOP = {s['uid']: s for s in CAT['shop']}
GROUPS = {g['uid']: g for g in CAT['groups']}
RANK_ORDERS = {'plays': 'plays', 'collects': 'collectCount', 'giftGolds': 'giftGolds', 'uploadDate': 'uploadDate'}
# objectName of the group messages that groupHandler/sendGroupMessage relays (the app's own message type)
GROUP_OBJECT_NAME = 'app:CustomTextMsg'
API = {}
LOCK = threading.RLock()
DATA = MEDIA = db = None

SCHEMA = """
CREATE TABLE IF NOT EXISTS players(uid TEXT PRIMARY KEY, phone TEXT UNIQUE, nickName TEXT DEFAULT '',
  gender TEXT DEFAULT '', bornDate TEXT DEFAULT '', signature TEXT DEFAULT '', city TEXT DEFAULT '',
  cityCode TEXT DEFAULT '', headImg TEXT DEFAULT '', token TEXT UNIQUE, coins INTEGER, created INTEGER);
CREATE TABLE IF NOT EXISTS sessions(key TEXT PRIMARY KEY, playerId TEXT);
CREATE TABLE IF NOT EXISTS codes(phone TEXT PRIMARY KEY, code TEXT);
CREATE TABLE IF NOT EXISTS social(refId TEXT PRIMARY KEY, type INTEGER, account TEXT, playerId TEXT,
  UNIQUE(type, account));
CREATE TABLE IF NOT EXISTS compositions(uid TEXT PRIMARY KEY, playerId TEXT, songId TEXT, songName TEXT,
  remark TEXT, mediaType TEXT, path TEXT, frontCover TEXT, videoCover TEXT, lyricPath TEXT, isShare INTEGER,
  startTime INTEGER, endTime INTEGER, province TEXT, city TEXT, uploadDate INTEGER, plays INTEGER DEFAULT 0,
  deleted INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS comments(uid TEXT PRIMARY KEY, compositionId TEXT, playerId TEXT, comment TEXT,
  commentType INTEGER, refId TEXT, replyPlayerId TEXT, eventDate INTEGER);
CREATE TABLE IF NOT EXISTS collects(playerId TEXT, compositionId TEXT, collectedType TEXT, created INTEGER,
  PRIMARY KEY(playerId, compositionId, collectedType));
CREATE TABLE IF NOT EXISTS follows(fromId TEXT, toId TEXT, created INTEGER, PRIMARY KEY(fromId, toId));
CREATE TABLE IF NOT EXISTS gifts(uid TEXT PRIMARY KEY, fromId TEXT, toId TEXT, compositionId TEXT,
  commodityId TEXT, num INTEGER, price INTEGER, created INTEGER);
CREATE TABLE IF NOT EXISTS shares(uid TEXT PRIMARY KEY, playerId TEXT, compositionId TEXT, types TEXT,
  remark TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS orders(uid TEXT PRIMARY KEY, playerId TEXT, rechargeId TEXT, channel INTEGER,
  rmb INTEGER, paid INTEGER DEFAULT 0, created INTEGER);
CREATE TABLE IF NOT EXISTS uploads(token TEXT PRIMARY KEY, key TEXT, playerId TEXT, requestId TEXT,
  done INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS searches(keyword TEXT PRIMARY KEY, times INTEGER);
CREATE TABLE IF NOT EXISTS rank_records(compositionId TEXT, ruleCode TEXT, best INTEGER, area TEXT,
  lastDate INTEGER, PRIMARY KEY(compositionId, ruleCode));
CREATE VIEW IF NOT EXISTS player_v AS SELECT p.*,
  (SELECT COUNT(*) FROM follows WHERE toId = p.uid) AS fans,
  (SELECT COUNT(*) FROM follows WHERE fromId = p.uid) AS follows FROM players p;
CREATE VIEW IF NOT EXISTS comp_v AS SELECT c.*,
  (SELECT COUNT(*) FROM comments WHERE compositionId = c.uid) AS commentCount,
  (SELECT COUNT(*) FROM collects WHERE compositionId = c.uid) AS collectCount,
  (SELECT COUNT(*) FROM shares WHERE compositionId = c.uid) AS shareCount,
  (SELECT IFNULL(SUM(num), 0) FROM gifts WHERE compositionId = c.uid) AS giftCount,
  (SELECT IFNULL(SUM(num * price), 0) FROM gifts WHERE compositionId = c.uid) AS giftGolds
  FROM compositions c WHERE c.deleted = 0;
"""


class Fail(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code = code


def api(name):
    def register(fn):
        API[name] = fn
        return fn
    return register


def now():
    return int(time.time() * 1000)


def new_id():
    return uuid.uuid4().hex


def q(sql, args=()):
    return [dict(r) for r in db.execute(sql, args)]


def one(sql, args=()):
    rows = q(sql, args)
    return rows[0] if rows else None


def run(sql, args=()):
    return db.execute(sql, args).rowcount


class Req:
    """One gateway call: its form fields, the caller's base address, and the session's player."""

    def __init__(self, form, base):
        self.f, self.base = form, base
        key = form.get('loginsessionkey')
        self.me = one('SELECT p.* FROM player_v p JOIN sessions s ON s.playerId = p.uid WHERE s.key = ?',
                      (key,)) if key else None
        self.my_id = self.me['uid'] if self.me else ''

    def get(self, name, default=''):
        return self.f.get(name) or default

    def need(self):
        if not self.me:
            raise Fail(3, '请先登录')
        return self.me

    def page(self, default=20):
        return int(self.get('count', default)), int(self.get('start', 0))

    def media(self, key):
        return self.base + '/media/' + key if key else ''


# ---- models (field names as the app's model constructors read them) ----

def player_row(uid):
    return one('SELECT * FROM player_v WHERE uid = ?', (uid,))


def relation(r, uid):
    follow = one('SELECT 1 FROM follows WHERE fromId = ? AND toId = ?', (r.my_id, uid)) is not None
    fan = one('SELECT 1 FROM follows WHERE fromId = ? AND toId = ?', (uid, r.my_id)) is not None
    return follow, fan


def focus_code(r, uid):
    """The isFocus code: 1 not followed, 2 followed, 3 both ways; 0 for oneself, '' with no session."""
    if not r.me:
        return ''
    if uid == r.my_id:
        return '0'
    follow, fan = relation(r, uid)
    return '3' if follow and fan else '2' if follow else '1'


def user_json(r, p, own=False):
    d = {k: p[k] for k in ('uid', 'nickName', 'signature', 'bornDate', 'gender', 'city', 'cityCode')}
    d.update(headImgPath=r.media(p['headImg']), playerfoucs=p['follows'], foucsplayer=p['fans'])
    if own:
        d.update(token=p['token'], gold=str(p['coins']))
    return d


def player_json(r, p):
    """Player.status: 0 none, 1 a fan not followed, 2 followed, 3 both ways."""
    follow, fan = relation(r, p['uid'])
    return {'uid': p['uid'], 'nickName': p['nickName'], 'headImgPath': r.media(p['headImg']),
            'signature': p['signature'], 'gender': p['gender'], 'fans': p['fans'],
            'status': 3 if follow and fan else 2 if follow else 1 if fan else 0}


def comp_json(r, c):
    owner = player_row(c['playerId'])
    liked = one('SELECT 1 FROM collects WHERE playerId = ? AND compositionId = ?', (r.my_id, c['uid']))
    d = {k: c[k] for k in ('uid', 'playerId', 'songName', 'remark', 'mediaType', 'lyricPath', 'isShare',
                           'startTime', 'endTime', 'uploadDate', 'commentCount', 'collectCount', 'shareCount',
                           'giftCount', 'giftGolds')}
    d.update(path=r.media(c['path']), frontCover=r.media(c['frontCover']), videoCover=r.media(c['videoCover']),
             playedTimes=c['plays'], recordCount=c['plays'], sharedTimes=c['shareCount'],
             nickName=owner['nickName'], headImage=r.media(owner['headImg']), playerMessages=user_json(r, owner),
             isFocus=focus_code(r, c['playerId']), collectedStatus='1' if liked else '0')
    return d


def comment_json(r, m):
    d = {k: m[k] for k in ('uid', 'compositionId', 'comment', 'commentType', 'replyPlayerId')}
    d.update(eventDate=str(m['eventDate']), player=player_json(r, player_row(m['playerId'])))
    if m['replyPlayerId']:
        d['replyPlayer'] = player_json(r, player_row(m['replyPlayerId']))
    if m['refId']:
        d['refId'] = m['refId']
    return d


def song_json(s, attention):
    path = os.path.join(MEDIA, 'song', s['uid'] + '.wav')
    return {'uid': s['uid'], 'songName': s['songName'], 'singerId': s['singerId'],
            'singerName': SINGERS[s['singerId']]['singerName'], 'fileSize': str(os.path.getsize(path)),
            'filePath': 'song/%s.wav' % s['uid'], 'lyricPath': s['lyricPath'],
            'attention': attention.get(s['uid'], 0), 'lastUpdateTime': int(os.path.getmtime(path) * 1000)}


def songs_page(r, songs):
    """Songs by popularity: the catalogue's attention plus the works sung to each."""
    attention = {s['uid']: s['attention'] for s in CAT['songs']}
    for row in q('SELECT songId, COUNT(*) AS n FROM comp_v GROUP BY songId'):
        if row['songId'] in attention:
            attention[row['songId']] += row['n']
    songs = sorted(songs, key=lambda s: -attention[s['uid']])
    count, start = r.page()
    return [song_json(s, attention) for s in songs[start:start + count]]


def comps(r, where, args, order='c.uploadDate DESC', join=''):
    """Works the caller may see (public ones and their own), newest first, one page."""
    count, start = r.page()
    sql = ('SELECT c.* FROM comp_v c %s WHERE (c.isShare = 1 OR c.playerId = ?) AND %s ORDER BY %s '
           'LIMIT ? OFFSET ?' % (join, where, order))
    return [comp_json(r, c) for c in q(sql, (r.my_id,) + tuple(args) + (count, start))]


def visible(r, uid):
    c = one('SELECT * FROM comp_v WHERE uid = ? AND (isShare = 1 OR playerId = ?)', (uid, r.my_id))
    if not c:
        raise Fail(4, '作品不存在')
    return c


def own_comp(r, uid):
    c = visible(r, uid)
    if c['playerId'] != r.need()['uid']:
        raise Fail(5, '无权操作')
    return c


def missing(ids):
    gone = [u for u in ids.split(',') if u and not one('SELECT 1 FROM comp_v WHERE uid = ?', (u,))]
    return ','.join(gone)


# ---- users, sessions, third-party accounts ----

@api('userHandler/getServerUrl')
def server_url(r):
    b = r.base
    return {'interface': b + '/app-server/gateway/', 'domain': b + '/app-server/', 'media': b + '/media/',
            'ftp': b + '/media/', 'qiniuUploadUrl': b + '/media/', 'fullTextSearchUrl': b + '/search/',
            'webShare': b + '/share/', 'register': b + '/register', 'appAboutH5Url': b + '/about'}


@api('userHandler/getMobileRegisterCode')
def register_code(r):
    phone = r.get('accountName').strip()
    if not phone.isdigit():
        raise Fail(1, '手机号格式错误')
    code = '%04d' % secrets.randbelow(10000)
    run('INSERT OR REPLACE INTO codes VALUES(?, ?)', (phone, code))
    print('verification code for %s: %s' % (phone, code), flush=True)
    with open(os.path.join(DATA, 'codes.log'), 'a') as log:
        log.write('%s %s\n' % (phone, code))
    return {'status': 0}


def login(r, uid, is_new):
    key = secrets.token_hex(16)
    run('INSERT INTO sessions VALUES(?, ?)', (key, uid))
    return {'status': 1, 'playerKey': key, 'isNewUser': '1' if is_new else '0',
            'playerMessages': user_json(r, player_row(uid), True)}


@api('userHandler/getUser')
def get_user(r):
    phone = r.get('accountName').strip()
    code = one('SELECT code FROM codes WHERE phone = ?', (phone,))
    if not code or code['code'] != r.get('verificationCode'):
        raise Fail(2, '验证码错误')
    run('DELETE FROM codes WHERE phone = ?', (phone,))
    p = one('SELECT uid FROM players WHERE phone = ?', (phone,))
    if p:
        uid = p['uid']
    else:
        uid = new_id()
        run('INSERT INTO players(uid, phone, token, coins, created) VALUES(?, ?, ?, ?, ?)',
            (uid, phone, secrets.token_hex(16), CAT['newPlayerCoins'], now()))
    if r.get('refId'):
        run('UPDATE social SET playerId = ? WHERE refId = ? AND playerId IS NULL', (uid, r.get('refId')))
    return login(r, uid, p is None)


@api('userHandler/validationPlayer')
def validation(r):
    if not r.me or r.my_id != r.get('playerId'):
        return {'status': 0}
    return {'status': 1, 'playerKey': r.get('loginsessionkey'), 'playerMessages': user_json(r, r.me, True)}


def social(r, account):
    """A third-party account, known by its type and the id the sign-in gave: bound to a player it
    logs in; unknown it gets a refId that getUser binds to a phone."""
    kind = int(r.get('type', 0))
    if not account:
        raise Fail(1, '参数错误')
    s = one('SELECT * FROM social WHERE type = ? AND account = ?', (kind, account))
    if s and s['playerId']:
        return login(r, s['playerId'], False)
    if not s:
        s = {'refId': new_id()}
        run('INSERT INTO social(refId, type, account) VALUES(?, ?, ?)', (s['refId'], kind, account))
    return {'status': 0, 'refId': s['refId']}


api('socialHandler/getTokenByCode')(lambda r: social(r, r.get('code')))
api('socialHandler/findRegistered')(lambda r: social(r, r.get('uid')))

PROPERTIES = {'1': 'nickName', '2': 'gender', '3': 'bornDate', '4': 'signature', '6': 'cityCode'}
# the app's own city list: a city code's place name as the app shows it ("广东省 广州市", "北京市")
with open(os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'city.json'), encoding='utf-8') as fh:
    CITY_NAMES = {c['code']: p['name'] if p['name'] in '上海市北京市天津市重庆市香港特别行政区澳门特别行政区'
                  else p['name'] + ' ' + c['name'] for p in json.load(fh) for c in p['city']}


@api('userHandler/modifyPlayerProperty')
def modify(r):
    """key 6 sends a city code; the player's city becomes that city's name."""
    me, column = r.need(), PROPERTIES.get(r.get('key'))
    if not column:
        raise Fail(1, '参数错误')
    run('UPDATE players SET %s = ? WHERE uid = ?' % column, (r.get('value'), me['uid']))
    if column == 'cityCode':
        run('UPDATE players SET city = ? WHERE uid = ?', (CITY_NAMES.get(r.get('value'), ''), me['uid']))
    return {'status': 1}


@api('userHandler/findMessageByPlayer')
def find_player(r):
    p = player_row(r.get('uid'))
    if not p:
        raise Fail(4, '用户不存在')
    return {'status': focus_code(r, p['uid']), 'playerMessages': user_json(r, p, p['uid'] == r.my_id)}


@api('userHandler/findCollectedByPlayer')
def follow_list(r):
    """playerId: the players they follow; playerFocusId: their fans."""
    if r.get('playerId'):
        sql, uid = 'JOIN player_v p ON p.uid = f.toId WHERE f.fromId = ?', r.get('playerId')
    else:
        sql, uid = 'JOIN player_v p ON p.uid = f.fromId WHERE f.toId = ?', r.get('playerFocusId')
    rows = q('SELECT p.* FROM follows f %s ORDER BY f.created DESC LIMIT ? OFFSET ?' % sql, (uid,) + r.page())
    return [player_json(r, p) for p in rows]


@api('userHandler/getRecommendPlayerV2')
def recommend_players(r):
    rows = q('SELECT * FROM player_v WHERE uid != ? AND uid NOT IN (SELECT toId FROM follows WHERE fromId = ?) '
             'ORDER BY fans DESC, created DESC LIMIT 20', (r.my_id, r.my_id))
    return [player_json(r, p) for p in rows]


@api('userHandler/getPlayerBalance')
def balance(r):
    return {'coinBalance': str(r.need()['coins'])}


def free_left(uid):
    day = time.localtime()
    midnight = int(time.mktime(day[:3] + (0, 0, 0) + day[6:])) * 1000
    used = one('SELECT IFNULL(SUM(num), 0) AS n FROM gifts WHERE fromId = ? AND commodityId = ? AND created >= ?',
               (uid, CAT['freeGift']['uid'], midnight))['n']
    return max(CAT['freeGift']['daily'] - used, 0)


@api('userHandler/getUserGoods')
def free_gift_count(r):
    return free_left(r.need()['uid'])


@api('userHandler/getPlayerTrendsHistoryListV01')
def trends(r):
    """The player's and their followed players' works (type 1 audio, 5 video) and reposts (2, 6)."""
    uid = r.get('playerId')
    who = 'IN (SELECT toId FROM follows WHERE fromId = ?) OR %s = ?'
    works = q('SELECT * FROM comp_v WHERE (playerId ' + who % 'playerId' + ') AND (isShare = 1 OR playerId = ?)',
              (uid, uid, r.my_id))
    shares = q('SELECT s.uid AS shareId, s.playerId AS sharer, s.remark AS shareDesc, s.created, c.* FROM shares s '
               'JOIN comp_v c ON c.uid = s.compositionId WHERE s.types = \'1\' AND (s.playerId ' + who % 's.playerId'
               + ') AND (c.isShare = 1 OR c.playerId = ?)', (uid, uid, r.my_id))
    items = [(c['uploadDate'], c, None) for c in works] + [(s['created'], s, s) for s in shares]
    items.sort(key=lambda t: -t[0])
    count, start = r.page()
    out = []
    for when, c, share in items[start:start + count]:
        video = c['mediaType'] == '1'
        t = {'uid': share['shareId'] if share else c['uid'], 'trendsId': c['uid'], 'createDate': when,
             'trendsType': (6 if video else 2) if share else (5 if video else 1), 'trendsTitle': c['songName'],
             'trendsImg': r.media(c['frontCover']), 'trendsDesc': c['remark'], 'commentCount': c['commentCount'],
             'shareCount': c['shareCount'], 'browseCount': c['plays'], 'collectCount': c['collectCount'],
             'giftCount': c['giftCount'], 'playerVo': player_json(r, player_row(share['sharer'] if share else c['playerId']))}
        if share:
            t.update(shareDesc=share['shareDesc'], trendsPlayerVo=player_json(r, player_row(c['playerId'])))
        out.append(t)
    return out


# ---- upload tokens, uploads, new works ----

def token(r, key, request_id):
    tok = secrets.token_hex(16)
    run('INSERT INTO uploads(token, key, playerId, requestId) VALUES(?, ?, ?, ?)', (tok, key, r.my_id, request_id))
    return {'fileName': key, 'token': tok, 'uploadUrl': r.base + '/upload'}


@api('tokenHandler/getUploadToken')
def work_tokens(r):
    """Three tokens in the app's order: the work, its cover, its first frame."""
    r.need()
    rid, name = new_id(), new_id()
    ext = 'mp4' if r.get('mediaType') == '1' else 'm4a'
    keys = ['composition/%s.%s' % (name, ext), 'cover/%s.%s' % (name, r.get('imageExt', 'jpg')), 'frame/%s.jpg' % name]
    return {'status': 1, 'requestId': rid, 'tokens': [token(r, k, rid) for k in keys]}


@api('tokenHandler/getUploadPhotosToken')
def photo_tokens(r):
    r.need()
    rid = new_id()
    folder = 'head' if r.get('type') == '4' else 'photo'
    exts = [e for e in r.get('imageExts', 'jpg').split(',') if e]
    return {'status': 1, 'requestId': rid, 'tokens': [token(r, '%s/%s.%s' % (folder, new_id(), e), rid) for e in exts]}


@api('tokenHandler/getChatMediaUploadToken')
def chat_token(r):
    r.need()
    return token(r, 'chat/%s.%s' % (new_id(), r.get('extName', 'bin')), new_id())


def uploaded(r, request_id, key):
    return one('SELECT 1 FROM uploads WHERE requestId = ? AND key = ? AND playerId = ? AND done = 1',
               (request_id, key, r.my_id)) is not None


@api('photoToCloudHandler/uploadPhotosNotify')
def photo_notify(r):
    me, key = r.need(), r.get('fileNames').split('#')[0]
    if not uploaded(r, r.get('requestId'), key):
        return {'status': 0}
    run('UPDATE players SET headImg = ? WHERE uid = ?', (key, me['uid']))
    return {'status': 1, 'url': r.media(key)}


@api('compositionToCloudHandler/createComposition')
def create_work(r):
    me, rid = r.need(), r.get('requestId')
    names = [n for n in r.get('fileNames').split('#') if uploaded(r, rid, n)]
    pick = lambda folder: next((n for n in names if n.startswith(folder + '/')), '')
    if not pick('composition'):
        raise Fail(4, '作品文件未上传')
    song, uid = SONGS.get(r.get('songId'), {}), new_id()
    run('INSERT INTO compositions(uid, playerId, songId, songName, remark, mediaType, path, frontCover, videoCover, '
        'lyricPath, isShare, startTime, endTime, province, city, uploadDate) '
        'VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
        (uid, me['uid'], r.get('songId'), r.get('songName', song.get('songName', '')), r.get('remark'),
         r.get('mediaType', '0'), pick('composition'), pick('cover'), pick('frame'), song.get('lyricPath', ''),
         1 if r.get('isShare', '1') == '1' else 0, int(float(r.get('startTime', 0))),
         int(float(r.get('endTime', 0))), r.get('province'), r.get('city'), now()))
    return {'status': 1, 'uid': uid}


# ---- works, comments, likes, follows, shares ----

@api('compositionHandler/getRecommendCompositions')
def recommend_works(r):
    return comps(r, 'c.isShare = 1', ())


@api('compositionHandler/playerBrowseComposition')
def browse(r):
    """A work gone since it was listed: 41 deleted, 42 made private (the app drops it from its list)."""
    c = one('SELECT * FROM compositions WHERE uid = ?', (r.get('CompositionId'),))
    if c and c['deleted']:
        raise Fail(41, '作品已删除')
    if c and not c['isShare'] and c['playerId'] != r.my_id:
        raise Fail(42, '作品已设为私密')
    return comp_json(r, visible(r, r.get('CompositionId')))


@api('compositionHandler/addCompositionRecord')
def play_record(r):
    if not run('UPDATE compositions SET plays = plays + 1 WHERE uid = ? AND deleted = 0', (r.get('compositionId'),)):
        raise Fail(4, '作品不存在')
    return {'status': '1'}


@api('compositionHandler/addCollected')
def like(r):
    c = visible(r, r.get('uid'))
    run('INSERT OR IGNORE INTO collects VALUES(?, ?, ?, ?)', (r.need()['uid'], c['uid'], r.get('collectedType', '0'), now()))
    return {'status': '1'}


@api('compositionHandler/deleteCollected')
def unlike(r):
    run('DELETE FROM collects WHERE playerId = ? AND compositionId = ? AND collectedType = ?',
        (r.need()['uid'], r.get('uid'), r.get('collectedType', '0')))
    return {'status': '1'}


@api('compositionHandler/findCompositionByCollected')
def liked_works(r):
    return comps(r, 'l.playerId = ? AND l.collectedType = ?', (r.get('playId'), r.get('collectedType', '0')),
                 'l.created DESC', 'JOIN collects l ON l.compositionId = c.uid')


@api('compositionHandler/addComment')
def add_comment(r):
    me, c = r.need(), visible(r, r.get('uid'))
    if not r.get('comment').strip() or r.get('replyPlayer') and not player_row(r.get('replyPlayer')):
        raise Fail(1, '参数错误')
    m = {'uid': new_id(), 'compositionId': c['uid'], 'playerId': me['uid'], 'comment': r.get('comment'),
         'commentType': int(r.get('commentType', 1)), 'refId': r.get('refId'),
         'replyPlayerId': r.get('replyPlayer'), 'eventDate': now()}
    run('INSERT INTO comments VALUES(:uid, :compositionId, :playerId, :comment, :commentType, :refId, '
        ':replyPlayerId, :eventDate)', m)
    return {'status': '1', 'comment': comment_json(r, m)}


@api('compositionHandler/findCommonByComposition')
def comments(r):
    """Comments on a work, newest first, each with its replies (commentList) oldest first."""
    out = []
    for m in q('SELECT * FROM comments WHERE compositionId = ? AND refId = \'\' ORDER BY eventDate DESC '
               'LIMIT ? OFFSET ?', (r.get('uid'),) + r.page()):
        replies = q('SELECT * FROM comments WHERE refId = ? ORDER BY eventDate', (m['uid'],))
        out.append(dict(comment_json(r, m), commentList=[comment_json(r, x) for x in replies]))
    return out


@api('compositionHandler/playerFocusPlayer')
def follow(r):
    me, uid = r.need(), r.get('playId2')
    if uid == me['uid'] or not player_row(uid):
        raise Fail(1, '不能关注此人')
    run('INSERT OR IGNORE INTO follows VALUES(?, ?, ?)', (me['uid'], uid, now()))
    return {'status': int(focus_code(r, uid))}


@api('compositionHandler/playerDeletePlayer')
def unfollow(r):
    uid = r.get('playId2')
    run('DELETE FROM follows WHERE fromId = ? AND toId = ?', (r.need()['uid'], uid))
    return {'status': int(focus_code(r, uid))}


@api('compositionHandler/shareCompositionByType2')
def share(r):
    """types 1 repost to the followers' feed (free), 2 into the hall, 3 into a group (cost coins)."""
    me, c = r.need(), visible(r, r.get('compositionId'))
    types = r.get('types', '1')
    cost = sum(CAT['shareCost'][k] for t, k in (('2', 'hall'), ('3', 'group')) if t in types.split(','))
    if me['coins'] < cost:
        return {'status': 8}
    run('UPDATE players SET coins = coins - ? WHERE uid = ?', (cost, me['uid']))
    run('INSERT INTO shares VALUES(?, ?, ?, ?, ?, ?)', (new_id(), me['uid'], c['uid'], types, r.get('remark'), now()))
    return {'status': 0}


@api('compositionHandler/updateCompositionShare')
def set_public(r):
    c = own_comp(r, r.get('uid'))
    run('UPDATE compositions SET isShare = ? WHERE uid = ?', (1 if r.get('isShare') == '1' else 0, c['uid']))
    return {'status': '1'}


@api('compositionHandler/deleteCompositionByPlay')
def delete_work(r):
    run('UPDATE compositions SET deleted = 1 WHERE uid = ?', (own_comp(r, r.get('songId'))['uid'],))
    return {'status': '1'}


@api('compositionHandler/findCompositionByPlayList')
def player_works(r):
    return comps(r, 'c.playerId = ?', (r.get('uid'),))


@api('userHandler/findShareByPlayer')
def shared_works(r):
    return comps(r, 's.playerId = ? AND s.types = \'1\'', (r.get('playerId'),), 's.created DESC',
                 'JOIN shares s ON s.compositionId = c.uid')


@api('compositionHandler/checkCompositionIsDelete')
def deleted_works(r):
    return missing(r.get('uids'))


@api('chorusHandler/getNotExistChoruses')
def missing_choruses(r):
    return missing(r.get('ids'))


@api('compositionHandler/getShareGoldCost2')
def share_cost(r):
    return CAT['shareCost']


# ---- rankings ----

def ranked(rule, area=''):
    column = RANK_ORDERS[rule['order']]
    since = now() - rule['days'] * 86400000 if rule.get('days') else 0
    return q('SELECT * FROM comp_v WHERE isShare = 1 AND %s > 0 AND uploadDate >= ? AND IFNULL(province, \'\') LIKE ? '
             'ORDER BY %s DESC, uploadDate DESC LIMIT ?' % (column, column), (since, area + '%', rule['top']))


def record_ranks():
    """Keeps each work's best place on every board, and when it reached it."""
    provinces = [p['province'] for p in q('SELECT DISTINCT province FROM comp_v WHERE IFNULL(province, \'\') != \'\'')]
    for rule in CAT['rankingRules']:
        for area in provinces if rule['areaFlag'] == 1 else ['']:
            for place, c in enumerate(ranked(rule, area), 1):
                best = one('SELECT best FROM rank_records WHERE compositionId = ? AND ruleCode = ?', (c['uid'], rule['ruleCode']))
                if not best or place < best['best']:
                    run('INSERT OR REPLACE INTO rank_records VALUES(?, ?, ?, ?, ?)', (c['uid'], rule['ruleCode'], place, area, now()))


@api('compositionHandler/findAnnouncementList')
def rules(r):
    return [{k: rule[k] for k in ('uid', 'ruleName', 'ruleCode', 'areaFlag', 'isTop')} for rule in CAT['rankingRules']]


@api('compositionHandler/findComposition2')
def board(r):
    rule = next((x for x in CAT['rankingRules'] if x['ruleCode'] == r.get('ruleCode')), None)
    if not rule:
        raise Fail(4, '榜单不存在')
    record_ranks()
    count, start = r.page(100)
    works = ranked(rule, r.get('area') if rule['areaFlag'] == 1 else '')[start:start + count]
    return {'ruleCode': rule['ruleCode'], 'mainList': [comp_json(r, c) for c in works]}


@api('compositionHandler/getMaxRankRecords')
def rank_records(r):
    record_ranks()
    names = {x['ruleCode']: x['ruleName'] for x in CAT['rankingRules']}
    rows = q('SELECT k.*, c.songName, c.frontCover, c.plays, c.collectCount FROM rank_records k '
             'JOIN comp_v c ON c.uid = k.compositionId WHERE c.playerId = ? ORDER BY k.lastDate DESC LIMIT ? OFFSET ?',
             (r.get('uid'),) + r.page())
    return [{'uid': k['compositionId'] + k['ruleCode'], 'maxValue': k['best'], 'city': k['area'],
             'rankName': names.get(k['ruleCode'], ''), 'compositionId': k['compositionId'],
             'compositionName': k['songName'], 'lastDate': k['lastDate'], 'frontCover': r.media(k['frontCover']),
             'listenCount': k['plays'], 'collectedCount': k['collectCount']} for k in rows]


# ---- gifts, coins, shop ----

@api('commodityHandler/getVirtualCommodityList')
def gift_list(r):
    gifts = [dict(g, imageMin=r.media(g['imageMin']), imageAndResource=r.media(g['imageAndResource']))
             for g in CAT['gifts']]
    return {'types': CAT['giftTypes'], 'commoditys': gifts}


@api('commodityHandler/getFreeGiftConfig')
def free_gift(r):
    g = CAT['freeGift']
    return {'uid': g['uid'], 'name': g['name'], 'imagePath': r.media(g['imagePath']),
            'androidResourcePath': r.media(g['androidResourcePath'])}


def give(r, commodity, price):
    me, c = r.need(), visible(r, r.get('otherId'))
    num = int(r.get('giftNum', 1))
    if num < 1:
        raise Fail(1, '数量错误')
    run('INSERT INTO gifts VALUES(?, ?, ?, ?, ?, ?, ?, ?)',
        (new_id(), me['uid'], c['playerId'], c['uid'], commodity, num, price, now()))
    return me, num


@api('commodityHandler/sendGift')
def send_gift(r):
    gift = GIFTS.get(r.get('commodityId'))
    if not gift:
        raise Fail(4, '礼物不存在')
    cost = gift['unitPrice'] * int(r.get('giftNum', 1))
    if r.need()['coins'] < cost:
        raise Fail(8, '金币不足')
    me, num = give(r, gift['uid'], gift['unitPrice'])
    run('UPDATE players SET coins = coins - ? WHERE uid = ?', (cost, me['uid']))
    return str(me['coins'] - cost)


@api('commodityHandler/sendGood')
def send_free_gift(r):
    if free_left(r.need()['uid']) < int(r.get('giftNum', 1)):
        raise Fail(9, '今日免费礼物已用完')
    me, num = give(r, CAT['freeGift']['uid'], 0)
    return free_left(me['uid'])


@api('commodityHandler/getCompositionGift')
def work_gifts(r):
    """Gifts to a work sent after date (ms); date in the reply is the cursor for the next call."""
    since = int(r.get('date', 0))
    rows = q('SELECT * FROM gifts WHERE compositionId = ? AND created > ? ORDER BY created', (r.get('cid'), since))
    free = CAT['freeGift']
    out = []
    for g in rows:
        p, gift = player_row(g['fromId']), GIFTS.get(g['commodityId'])
        images = (gift['imageAndResource'], gift['imageMin']) if gift else (free['androidResourcePath'], free['imagePath'])
        out.append({'uid': g['uid'], 'gid': g['commodityId'], 'cid': g['compositionId'], 'playerId': g['fromId'],
                    'nickName': p['nickName'], 'headImage': r.media(p['headImg']), 'num': g['num'],
                    'image_and_resource': r.media(images[0]), 'image_min': r.media(images[1]),
                    'createdDate': g['created']})
    return {'nextTime': 5000, 'date': rows[-1]['created'] if rows else since, 'giftList': out}


@api('compositionHandler/findSuperFocus')
def gift_rank(r):
    """Who gave the most to a work: price is the coins spent, count the gifts."""
    rows = q('SELECT p.*, SUM(g.num * g.price) AS price, SUM(g.num) AS count FROM gifts g JOIN player_v p '
             'ON p.uid = g.fromId WHERE g.compositionId = ? GROUP BY g.fromId ORDER BY price DESC, count DESC '
             'LIMIT ? OFFSET ?', (r.get('uid'),) + r.page())
    return [dict(player_json(r, p), price=p['price'], count=p['count']) for p in rows]


@api('shopHandler/getShopCurrencyList')
def shop(r):
    return CAT['shop']


@api('recharge/deposit')
def deposit(r):
    me, item = r.need(), SHOP.get(r.get('rechargeId'))
    if not item:
        raise Fail(4, '充值项不存在')
    order, channel = new_id(), int(r.get('channel', 1))
    run('INSERT INTO orders(uid, playerId, rechargeId, channel, rmb, created) VALUES(?, ?, ?, ?, ?, ?)',
        (order, me['uid'], item['uid'], channel, item['rmb'], now()))
    if channel == 2:
        return {'payParams': json.dumps({'appid': '', 'partnerid': '', 'prepayid': order, 'package': 'Sign=WXPay',
                                         'noncestr': new_id(), 'timestamp': str(now() // 1000), 'sign': ''})}
    return {'payParams': 'out_trade_no=%s&total_amount=%.2f&subject=%s' % (order, item['rmb'] / 100, item['description'])}


# ---- songs, singers, search ----

@api('songHandler/getRecommendedSongs')
def recommended_songs(r):
    return songs_page(r, CAT['songs'])


@api('songHandler/getSongTags')
def song_tags(r):
    count, start = r.page()
    return CAT['tags'][start:start + count]


@api('songHandler/getSongsByTag')
def songs_by_tag(r):
    return songs_page(r, [s for s in CAT['songs'] if r.get('tag') in s['tags']])


@api('songHandler/getSongsBySinger')
def songs_by_singer(r):
    return songs_page(r, [s for s in CAT['songs'] if s['singerId'] == r.get('singer_id')])


@api('songHandler/getLatestSingerVersion')
def singer_version(r):
    return {'filepath': r.media('singers/singers.zip'), 'version': CAT['singerVersion']}


def searched(word):
    if word:
        run('INSERT INTO searches VALUES(?, 1) ON CONFLICT(keyword) DO UPDATE SET times = times + 1', (word,))


@api('song/search.do')
def search_songs(r):
    word = r.get('keyword').strip()
    searched(word)
    low = word.lower()
    return songs_page(r, [s for s in CAT['songs'] if low in s['songName'].lower()
                          or low in SINGERS[s['singerId']]['singerName'].lower()] if word else [])


@api('composition/search.do')
def search_all(r):
    """type 0: players by nickname and works by song name; type 2: works only."""
    word = r.get('searchname').strip()
    searched(word)
    if not word:
        return {'players': [], 'compositions': []}
    like = '%' + word + '%'
    count, start = r.page()
    players = [] if r.get('type', '0') == '2' else [player_json(r, p) for p in q(
        'SELECT * FROM player_v WHERE nickName LIKE ? ORDER BY fans DESC LIMIT ? OFFSET ?', (like, count, start))]
    return {'players': players, 'compositions': comps(r, 'c.isShare = 1 AND c.songName LIKE ?', (like,))}


@api('compositionHandler/getSearchKeywords')
def hot_words(r):
    return [w['keyword'] for w in q('SELECT keyword FROM searches ORDER BY times DESC, keyword LIMIT 10')]


# ---- IM relay ----

class Relay:
    """RongCloud's part: connections, per-user inboxes (messages to an offline user wait there),
    chat rooms with their history, and the catalogue's groups (a member's message reaches the others)."""

    def __init__(self):
        self.cv = threading.Condition()
        self.seq = 0
        self.conns, self.current, self.inbox, self.rooms, self.history = {}, {}, {}, {}, {}

    def user(self, f):
        u = self.conns.get(f.get('connectionId'))
        if not u or self.current.get(u) != f.get('connectionId'):
            raise Fail(30001, 'not connected')
        return u

    def leave_rooms(self, u):
        for members in self.rooms.values():
            members.discard(u)

    def deliver(self, users, m):
        for u in users:
            self.seq += 1
            self.inbox.setdefault(u, []).append(dict(m, messageId=self.seq))
        self.cv.notify_all()

    def post(self, sender, kind, target, name, content):
        self.seq += 1
        m = {'messageId': self.seq, 'uid': new_id(), 'conversationType': kind, 'targetId': target,
             'senderUserId': sender, 'objectName': name, 'content': content, 'sentTime': now()}
        if kind == 'PRIVATE':
            self.deliver([target], dict(m, targetId=sender))
        elif kind == 'CHATROOM':
            self.history.setdefault(target, []).append(m)
            self.deliver(self.rooms[target] - {sender}, m)
        else:
            self.deliver(group_members(target) - {sender}, m)
        return m

    def connect(self, f):
        with LOCK:
            p = one('SELECT uid FROM players WHERE token = ?', (f.get('token', ''),))
        if not p:
            raise Fail(31004, 'token incorrect')
        with self.cv:
            cid = new_id()
            self.conns[cid], self.current[p['uid']] = p['uid'], cid
            self.leave_rooms(p['uid'])
            self.cv.notify_all()
        return {'userId': p['uid'], 'connectionId': cid}

    def send(self, f):
        with LOCK, self.cv:
            u, kind, target = self.user(f), f.get('conversationType', 'PRIVATE'), f.get('targetId', '')
            if kind == 'CHATROOM' and u not in self.rooms.get(target, ()):
                raise Fail(23406, 'not in chat room')
            m = self.post(u, kind, target, f.get('objectName', ''), f.get('content', ''))
        return {'messageId': m['messageId'], 'uid': m['uid'], 'sentTime': m['sentTime']}

    def poll(self, f):
        after = int(f.get('after') or 0)
        end = time.time() + min(max(int(f.get('wait') or 0), 0), 20)
        with self.cv:
            while True:
                u = self.conns.get(f.get('connectionId'))
                if not u:
                    raise Fail(30001, 'not connected')
                if self.current.get(u) != f.get('connectionId'):
                    return {'result': 'kicked'}
                box = self.inbox[u] = [m for m in self.inbox.get(u, []) if m['messageId'] > after]
                if box or time.time() >= end:
                    return {'items': box}
                self.cv.wait(end - time.time())

    def joinChatRoom(self, f):
        with self.cv:
            u, room = self.user(f), f.get('roomId', '')
            self.rooms.setdefault(room, set()).add(u)
            n = int(f.get('count') or 0)
            n = 10 if n == 0 else min(n, 50)
            for m in self.history.get(room, [])[-n:] if n > 0 else []:
                self.deliver([u], m)
        return {}

    def quitChatRoom(self, f):
        with self.cv:
            self.rooms.get(f.get('roomId', ''), set()).discard(self.user(f))
        return {}

    def disconnect(self, f):
        with self.cv:
            u = self.conns.pop(f.get('connectionId', ''), None)
            if u and self.current.get(u) == f.get('connectionId'):
                del self.current[u]
                self.leave_rooms(u)
            self.cv.notify_all()
        return {}


def group_members(group):
    """The players signed up with the phones that the catalogue's group lists (the caller holds LOCK)."""
    phones = GROUPS[group]['members'] if group in GROUPS else []
    return {p['uid'] for p in q('SELECT uid FROM players WHERE phone IN (%s)' % ','.join('?' * len(phones)), phones)}


RELAY = Relay()
IM_OPS = ('connect', 'send', 'poll', 'joinChatRoom', 'quitChatRoom', 'disconnect')


@api('groupHandler/sendGroupMessage')
def group_message(r):
    me = r.need()
    if not r.get('groupuid'):
        raise Fail(1, '参数错误')
    with RELAY.cv:
        m = RELAY.post(me['uid'], 'GROUP', r.get('groupuid'), GROUP_OBJECT_NAME, r.get('content'))
    return {'status': 1, 'uid': m['uid']}


# ---- HTTP ----

class Handler(BaseHTTPRequestHandler):
    def reply(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def form(self):
        f = dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('multipart/'):
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
            for part in msg.iter_parts():
                data = part.get_payload(decode=True)
                f[part.get_param('name', header='content-disposition')] = (
                    data if part.get_filename() else data.decode('utf-8'))
        else:
            f.update(parse_qsl(body.decode('utf-8'), keep_blank_values=True))
        return f

    def do_GET(self):
        """Media files; any other path is an API called with its fields in the query."""
        path = unquote(urlsplit(self.path).path)
        if not path.startswith('/media/'):
            return self.do_POST()
        file = os.path.normpath(os.path.join(MEDIA, path[len('/media/'):]))
        if not file.startswith(MEDIA + os.sep) or not os.path.isfile(file):
            return self.reply({'result': 'fail', 'errorCode': 404, 'errMsg': 'not found'}, 404)
        with open(file, 'rb') as fh:
            data = fh.read()
        self.send_response(200)
        self.send_header('Content-Type', mimetypes.guess_type(file)[0] or 'application/octet-stream')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        path, f = urlsplit(self.path).path, self.form()
        if path == '/upload':
            return self.upload(f)
        try:
            if path[4:] in IM_OPS and path.startswith('/im/'):
                return self.reply(dict({'result': 'success'}, **getattr(RELAY, path[4:])(f)))
            name = {'/app-server/recharge/deposit': 'recharge/deposit', '/search/song/search.do': 'song/search.do',
                    '/search/composition/search.do': 'composition/search.do'}.get(path, path[len('/app-server/gateway/'):])
            if not path.startswith(('/app-server/', '/search/')) or name not in API:
                return self.reply({'result': 'fail', 'errorCode': 404, 'errMsg': 'no such API'}, 404)
            with LOCK:
                items = API[name](Req(f, 'http://' + self.headers.get('Host', self.server.address)))
            self.reply({'result': 'success', 'items': items})
        except Fail as e:
            self.reply({'result': 'fail', 'errorCode': e.code, 'errMsg': str(e)})
        except ValueError:
            self.reply({'result': 'fail', 'errorCode': 1, 'errMsg': '参数错误'})

    def upload(self, f):
        with LOCK:
            up = one('SELECT * FROM uploads WHERE token = ?', (f.get('token', ''),))
            if not up or f.get('key', up['key']) != up['key'] or not isinstance(f.get('file'), bytes):
                return self.reply({'error': 'invalid token'}, 401)
            path = os.path.join(MEDIA, up['key'])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as fh:
                fh.write(f['file'])
            run('UPDATE uploads SET done = 1 WHERE token = ?', (up['token'],))
        self.reply({'key': up['key'], 'hash': hashlib.md5(f['file']).hexdigest()})


# ---- start: the database and the catalogue's media files ----

def write(key, data):
    """Writes a catalogue file into the media folder unless it already holds these bytes."""
    path = os.path.join(MEDIA, key)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.isfile(path):
        with open(path, 'rb') as fh:
            if fh.read() == data:
                return
    with open(path, 'wb') as fh:
        fh.write(data)


def png(rgb, n=32):
    chunk = lambda kind, data: struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + bytes.fromhex(rgb) * n for _ in range(n))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', n, n, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def tone(hz, seconds, rate=8000):
    out = io.BytesIO()
    with wave.open(out, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * hz * i / rate)))
                               for i in range(rate * seconds)))
    return out.getvalue()


def prepare(data_dir):
    global DATA, MEDIA, db
    DATA = os.path.abspath(data_dir)
    MEDIA = os.path.join(DATA, 'media')
    db = sqlite3.connect(os.path.join(DATA, 'sing.db'), isolation_level=None, check_same_thread=False)
    db.row_factory = sqlite3.Row
    db.executescript(SCHEMA)
    for key, rgb in CAT['images'].items():
        write(key, png(rgb))
    for s in CAT['songs']:
        write('song/%s.wav' % s['uid'], tone(*s['tone']))
        if s['lyricPath']:
            write(s['lyricPath'], s['lyric'].encode('utf-8'))
    # the singers zip: one entry "singers" (the name the app derives from the zip's), a JSON of
    # {"alphabet": "A,B,...,#", "items": {letter: [{uid, singerName, alphabet}]}}
    letters = sorted({s['alphabet'] for s in CAT['singers']}, key=lambda a: (a == '#', a))
    items = {a: [s for s in CAT['singers'] if s['alphabet'] == a] for a in letters}
    out = io.BytesIO()
    with zipfile.ZipFile(out, 'w') as z:
        z.writestr(zipfile.ZipInfo('singers'), json.dumps({'alphabet': ','.join(letters), 'items': items}, ensure_ascii=False))
    write('singers/singers.zip', out.getvalue())


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=18080)
    parser.add_argument('--data', default='target/backend-data')
    args = parser.parse_args()
    os.makedirs(args.data, exist_ok=True)
    prepare(args.data)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    server.address = '127.0.0.1:%d' % args.port
    print('backend replacement on http://%s, data in %s' % (server.address, DATA), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
