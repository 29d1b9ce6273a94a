#!/usr/bin/env python3
"""Stand-in for the Voca backend: a small working replacement of the app's JSON-over-HTTP server.

It serves every endpoint of com.lorrizo.request.api.ApiService that a caller in the app uses, on a
loopback port, keeping its state in memory while it runs (users and tokens, SMS codes, answers,
level and language, word and phrase collections, finish flags, chat time and activity logs,
streaks, avatar style and daily tasks, conversation settings, pronunciation sessions and quota,
free-call quota per device, orders and contracts, attribution queues). The catalogue (courses,
scenarios, topics with tasks, phrases, voices, plans) is read from catalogue.json beside it. On the
same port it serves the phrase practice's realtime speech relay, a WebSocket at /asr/ali (relay_asr).

    python3 stubs/server/server.py --port 8089      (--port 0 picks a free port; the bound URL is printed)

With --min-version 1.17.0, version/check asks every app whose version header is below it to update
(not closable); without it no update is needed.

Envelope: {"result": int, "rmsg": str, "requestId": str, "data": ...}; errors are HTTP 200 with
result != 0 (400 bad request, 401 no session, 403 admin token, 404 unknown). Identity comes from
the uid/token headers; before any login uid == token == the install's guest id. SMS codes are
printed to stdout instead of being sent. Nothing here takes a payment: orders stay unpaid and no
device ever gets an entitlement.
"""
import argparse
import base64
import calendar
import hashlib
import hmac
import json
import math
import os
import re
import secrets
import struct
import threading
import time
import uuid
from datetime import date, datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json'), encoding='utf-8') as f:
    CAT = json.load(f)

LEVELS = ['A1', 'A02', 'A2', 'B1', 'B2', 'C1']
# chat/time/update types: 1 role play (scenario), 2 tutor (course), 4-6 the avatar's daily tasks,
# 7/8 custom role play / custom course, 9 topic chat.
ACTIVE_TYPES = {1: '情景演练', 2: '课程模式', 4: '宠物 - 今日话题', 5: '宠物 - 今日单词', 6: '宠物 - 今日短语',
                7: '情景演练-自定义', 8: '课程模式-自定义', 9: '对话'}
SUMMARY_STATUSES = ('success', 'failed', 'empty')


class ApiError(Exception):
    def __init__(self, result, rmsg):
        super().__init__(rmsg)
        self.result, self.rmsg = result, rmsg


def need(body, key, kind=str):
    """The request field [key], which must be present (and non-blank for strings)."""
    v = body.get(key)
    if v is None or (kind is str and not str(v).strip()):
        raise ApiError(400, 'missing ' + key)
    try:
        return kind(v)
    except (TypeError, ValueError):
        raise ApiError(400, 'bad ' + key)


class State:
    def __init__(self, admin_token, min_version=None):
        self.lock = threading.RLock()
        self.admin_token = admin_token
        self.min_version = min_version
        self.secret = secrets.token_bytes(16)
        self.users, self.guests, self.sms = {}, {}, {}
        self.devices, self.orders, self.contracts = {}, {}, {}
        self.rooms, self.tts = {}, {}
        self.seq = 100000

    def next_id(self):
        self.seq += 1
        return self.seq

    def new_user(self):
        uid = str(self.next_id())
        u = {'uid': uid, 'token': secrets.token_hex(16), 'type': 0, 'nickname': '', 'phone': None,
             'wx_openid': None, 'apple_id': None, 'answers': {}, 'level': None, 'target_lang': None,
             'conv': {}, 'avatar': dict(CAT['avatar_default']), 'push_token': None, 'words': {}, 'phrases': {},
             'seconds': {}, 'finished': set(), 'tasks_done': set(), 'logs': [], 'days': set(),
             'customs': [], 'pron': {}, 'pron_used': {}, 'devices': set(), 'ideas': 0}
        self.users[uid] = u
        return u

    def device(self, device_id):
        return self.devices.setdefault(device_id, {'used': 0, 'reports': set(), 'vip': False, 'events': []})


S = None  # the State of the running server


class Req:
    def __init__(self, headers, body, query, files, host):
        self.h, self.body, self.query, self.files, self.host = headers, body, query, files, host
        self._user = False

    @property
    def user_or_none(self):
        if self._user is False:
            uid, token = self.h.get('uid', ''), self.h.get('token', '')
            u = S.users.get(uid)
            if not (u and u['token'] == token):
                u = guest_user(uid) if uid and uid == token else None
            if u is not None and self.body.get('device_id'):
                u['devices'].add(self.body['device_id'])
            self._user = u
        return self._user

    @property
    def user(self):
        if self.user_or_none is None:
            raise ApiError(401, 'not logged in')
        return self.user_or_none

    @property
    def tz(self):
        m = re.match(r'GMT([+-])(\d{2}):?(\d{2})$', self.h.get('timezone', ''))
        if not m:
            return timezone(timedelta(hours=8))
        delta = timedelta(hours=int(m.group(2)), minutes=int(m.group(3)))
        return timezone(delta if m.group(1) == '+' else -delta)

    def today(self):
        return datetime.now(self.tz).date()

    def lang(self):
        u = self.user_or_none
        return (self.body.get('target_lang') or self.h.get('lang') or (u and u['target_lang']) or 'en').lower()


def guest_user(guest_id):
    """The user behind an install's guest id, made the first time that id is seen."""
    u = S.users.get(S.guests.get(guest_id))
    if u is None:
        u = S.new_user()
        S.guests[guest_id] = u['uid']
    return u


ROUTES = {}


def route(path, method='POST'):
    def register(fn):
        ROUTES[(method, path)] = fn
        return fn
    return register


# ---------------------------------------------------------------- account

def account_view(u, err_code=200, with_token=True):
    a = u['answers']
    return {'uid': u['uid'], 'nickname': u['nickname'], 'phone': u['phone'], 'wx_openid': u['wx_openid'],
            'apple_id': u['apple_id'], 'type': u['type'], 'target_lang': u['target_lang'],
            'reason': a.get('reason'), 'improve': a.get('improve'), 'frequency': a.get('frequency'),
            'topic': a.get('topic'), 'level': u['level'], 'token': u['token'] if with_token else None,
            'err_code': err_code}


def check_phone(phone):
    if not re.fullmatch(r'1\d{10}', phone or ''):
        raise ApiError(400, 'invalid phone')
    return phone


def take_code(phone, code):
    """0 when [code] is the live code sent to [phone] (it is used up), else 101 expired / 102 wrong."""
    sent = S.sms.get(phone)
    if sent is None or sent[1] < time.time():
        return 101
    if sent[0] != (code or '').strip():
        return 102
    del S.sms[phone]
    return 0


def find_user(**kv):
    (k, v), = kv.items()
    return next((u for u in S.users.values() if v and u.get(k) == v), None)


def wechat_openid(code):
    # The OAuth code stands for the WeChat account: the same code always names the same openid.
    return 'wx_' + hashlib.sha1(need({'code': code}, 'code').encode()).hexdigest()[:16]


@route('sms/code/send')
def sms_send(r):
    phone = check_phone(need(r.body, 'phone'))
    code = '%06d' % secrets.randbelow(10 ** 6)
    S.sms[phone] = (code, time.time() + CAT['sms_code_ttl_seconds'])
    print('SMS code for %s: %s' % (phone, code), flush=True)
    return {}


@route('phone/check')
def phone_check(r):
    return {'is_exist': find_user(phone=check_phone(need(r.body, 'phone'))) is not None}


@route('signin')
def signin(r):
    kind = need(r.body, 'type', int)
    if kind == 1:
        phone = check_phone(need(r.body, 'phone'))
        err = take_code(phone, r.body.get('code'))
        if err:
            return {'err_code': err}
        u = find_user(phone=phone)
    elif kind == 2:
        u = find_user(wx_openid=wechat_openid(r.body.get('code')))
    elif kind == 3:
        u = find_user(apple_id=need(r.body, 'apple_id'))
    else:
        raise ApiError(400, 'bad type')
    if u is None:
        return {'err_code': 103}
    if r.body.get('device_id'):
        u['devices'].add(r.body['device_id'])
    return account_view(u)


@route('user/bind')
def user_bind(r):
    u, kind = r.user, need(r.body, 'type', int)
    if kind == 1:
        phone = check_phone(need(r.body, 'phone'))
        err = take_code(phone, r.body.get('code'))
        if err:
            return {'err_code': err}
        if u['phone']:
            return {'err_code': 201}
        if find_user(phone=phone):
            return {'err_code': 202}
        u['phone'] = phone
    elif kind in (2, 3):
        field = 'wx_openid' if kind == 2 else 'apple_id'
        value = wechat_openid(r.body.get('code')) if kind == 2 else need(r.body, 'apple_id')
        if u[field]:
            return {'err_code': 201}
        other = find_user(**{field: value})
        if other:  # that account exists already: the client switches to it
            return account_view(other)
        u[field] = value
    else:
        raise ApiError(400, 'bad type')
    u['type'] = u['type'] or kind
    if r.body.get('nickname'):
        u['nickname'] = r.body['nickname']
    # No token: the client keeps its session, which is now a registered account.
    return account_view(u, with_token=False)


@route('user/bind/change')
def bind_change(r):
    u, kind = r.user, need(r.body, 'type', int)
    field, key = {1: ('phone', 'phone'), 2: ('wx_openid', 'wx_openid'), 3: ('apple_id', 'apple_id')}.get(kind, (None, None))
    if field is None:
        raise ApiError(400, 'bad type')
    value = need(r.body, key)
    other = find_user(**{field: value})
    if other and other is not u:
        raise ApiError(409, field + ' is bound to another account')
    u[field] = value
    return {}


@route('login')
def guest_login(r):
    u = r.user_or_none or S.new_user()
    is_new = not u['answers']
    u['answers'] = {k: r.body.get(k) for k in ('reason', 'improve', 'frequency', 'topic')}
    if r.body.get('level') in LEVELS:
        u['level'] = r.body['level']
    u['target_lang'] = r.body.get('target_lang') or u['target_lang'] or 'en'
    a = u['answers']
    return {'uid': u['uid'], 'token': u['token'], 'is_new_user': is_new, 'username': u['nickname'],
            'provider': 'guest' if not u['type'] else 'account',
            'setting': {'power': a['reason'], 'goals': a['improve'], 'study_time': a['frequency'],
                        'interested_topics': a['topic'], 'native_lang': 'zh-CN', 'level': u['level'],
                        'target_lang': u['target_lang']}}


@route('user/info', 'GET')
def user_info(r):
    return {'uid': r.user['uid'], 'level': r.user['level'], 'target_lang': r.user['target_lang']}


@route('user/update_level')
def update_level(r):
    level = need(r.body, 'level')
    if level not in LEVELS:
        raise ApiError(400, 'unknown level')
    r.user['level'] = level
    return {}


@route('user/change_lang')
def change_lang(r):
    r.user['target_lang'] = need(r.body, 'target_lang')
    return {}


@route('user/delete')
def delete_account(r):
    uid = r.user['uid']
    del S.users[uid]
    for gid in [g for g, v in S.guests.items() if v == uid]:
        del S.guests[gid]
    return {}


@route('push/device_token/register')
def push_token(r):
    r.user['push_token'] = (need(r.body, 'device_token'), r.body.get('platform'), r.body.get('env'))
    return {}


@route('app/review/status')
def review_status(r):
    pair = {'channel': need(r.body, 'channel'), 'version': need(r.body, 'version')}
    return {'in_review': pair in CAT['in_review']}


def version_key(v):
    """A version name as its numbers, trailing zeros dropped: 1.16 and 1.16.0 are equal."""
    parts = [int(n) for n in re.findall(r'\d+', v)]
    while parts and parts[-1] == 0:
        parts.pop()
    return parts


@route('version/check')
def version_check(r):
    version = need(r.h, 'version')
    if S.min_version is None or version_key(version) >= version_key(S.min_version):
        return {'need_force_update': False, 'can_close': True}
    return {'need_force_update': True, 'can_close': False, 'app_store_url': 'market://details?id=com.lorrizo.voca.cn',
            'title': '发现新版本',
            'description': '当前版本 %s 已不再支持，请更新到 %s 或更高版本后继续使用。' % (version, S.min_version)}


@route('free/code')
def preview_code(r):
    # Like a licence server, the replacement holds no key for a purchase or trial: no code is accepted.
    need(r.body, 'code')
    need(r.body, 'device_id')
    return {'is_free': False}


# ---------------------------------------------------------------- settings and avatar

def voices_for(u, lang):
    conv = u['conv'].get(lang, {})
    voices = CAT['voices'].get(lang) or CAT['voices']['en']
    chosen = conv.get('voice') or next(v['voice'] for v in voices if v['is_def'])
    return chosen, [dict(v, file_url=None, is_select=v['voice'] == chosen) for v in voices]


@route('user/conversation/setting', 'GET')
def conv_setting(r):
    u, lang = r.user, r.lang()
    chosen, voices = voices_for(u, lang)
    conv = u['conv'].get(lang, {})
    for v in voices:
        v['file_url'] = tts_url(r, 'Hi, I am %s.' % v['name'], lang, v['voice'])
    return {'rtc_provider': conv.get('rtc_provider', 'volce'), 'voice': chosen, 'speed': conv.get('speed', 1.0),
            'voice_list': voices}


@route('user/conversation/setting/update')
def conv_setting_update(r):
    u, lang = r.user, r.lang()
    voice, speed = need(r.body, 'voice'), need(r.body, 'speed', float)
    if voice not in [v['voice'] for v in voices_for(u, lang)[1]]:
        raise ApiError(400, 'unknown voice')
    if not 0.5 <= speed <= 2.0:
        raise ApiError(400, 'speed out of range')
    conv = u['conv'].setdefault(lang, {})
    conv.update(voice=voice, speed=speed)
    if r.body.get('rtc_provider') in ('volce', 'ali'):
        conv['rtc_provider'] = r.body['rtc_provider']
    return {}


@route('user/voice/list')
def voice_list(r):
    lang = need(r.body, 'target_lang').lower()
    chosen, voices = voices_for(r.user, lang)
    return [{'voice': v['voice'], 'file_url': tts_url(r, 'Hi, I am %s.' % v['name'], lang, v['voice']),
             'is_select': v['is_select'], 'is_def': v['is_def']} for v in voices]


@route('avatar/style', 'GET')
def avatar_style(r):
    return dict(r.user['avatar'])


@route('avatar/style/update')
def avatar_style_update(r):
    r.user['avatar'].update(style=need(r.body, 'style'), voice=need(r.body, 'voice'))
    if r.body.get('background'):
        r.user['avatar']['background'] = r.body['background']
    return {}


def avatar_tasks(u, day):
    base = int(day.strftime('%Y%m%d')) * 10
    return [{'id': base + i, 'date': day.isoformat(), 'emoji': t['emoji'], 'title': t['title'],
             'description': t['description'], 'type': t['type'], 'order_no': i + 1,
             'is_completed': '%d:%d' % (t['type'], base + i) in u['finished']}
            for i, t in enumerate(CAT['avatar_tasks'])]


def avatar_task_of(u, item_id):
    """The avatar's daily task that [item_id] names (its day is in the id), or None."""
    day = datetime.strptime(str(item_id // 10), '%Y%m%d').date() if item_id >= 10 ** 8 else None
    return next((t for t in avatar_tasks(u, day) if t['id'] == item_id), None) if day else None


@route('avatar/task', 'GET')
def avatar_task(r):
    return avatar_tasks(r.user, r.today())


# ---------------------------------------------------------------- practice, activity log, streak

def practise(u, r):
    """Counts today for the streak: (first practice of the day, current streak length)."""
    today = r.today().toordinal()
    first = today not in u['days']
    u['days'].add(today)
    return first, streak_summary(u, r)['today_active']


def streak_summary(u, r):
    days, today = u['days'], r.today().toordinal()
    end = today if today in days else today - 1
    current = 0
    while end - current in days:
        current += 1
    best = run = 0
    for d in sorted(days):
        run = run + 1 if d - 1 in days else 1
        best = max(best, run)
    return {'is_streak': today in days, 'today_active': current, 'best_active': best}


def add_log(u, r, emoji, title, active_type, **fields):
    log = {'id': str(S.next_id()), 'uid': u['uid'], 'emoji': emoji, 'title': title, 'active_type': active_type,
           'create_time': int(time.time()), 'lang': r.lang(), 'review_content': None,
           'overview': fields.get('overview'), 'vocabulary': fields.get('vocabulary'),
           'feedback': fields.get('feedback'), 'summary_status': fields.get('summary_status')}
    u['logs'].append(log)
    return log


def catalogue_item(u, kind, item_id):
    """(emoji, title) of the item a chat-time type and id name."""
    lists = {1: 'scenarios', 2: 'courses', 9: 'topics'}
    if kind in lists:
        it = next((x for x in CAT[lists[kind]] if x['id'] == item_id), None)
        if it is None:
            raise ApiError(404, 'unknown item %d' % item_id)
        return it['emoji'], it['title']
    if kind in (4, 5, 6):
        task = avatar_task_of(u, item_id)
        if task is None or task['type'] != kind:
            raise ApiError(404, 'unknown task %d' % item_id)
        return task['emoji'], task['title']
    custom = next((c for c in u['customs'] if c['id'] == item_id), None)
    return (custom['emoji'], custom['title']) if custom else ('✨', '')


@route('chat/time/update')
def chat_time(r):
    u, item_id, kind = r.user, need(r.body, 'id', int), need(r.body, 'type', int)
    if kind not in ACTIVE_TYPES:
        raise ApiError(400, 'unknown type')
    seconds = int(r.body.get('time_len') or 0)
    if seconds < 0:
        raise ApiError(400, 'negative time_len')
    emoji, title = catalogue_item(u, kind, item_id)
    key = '%d:%d' % (kind, item_id)
    u['seconds'][key] = u['seconds'].get(key, 0) + seconds
    u['seconds'][r.today().isoformat()] = u['seconds'].get(r.today().isoformat(), 0) + seconds
    u['finished'].add(key)
    first, active = practise(u, r)
    log = add_log(u, r, emoji, r.body.get('title') or title, ACTIVE_TYPES[kind],
                  **{k: r.body.get(k) for k in ('overview', 'vocabulary', 'feedback', 'summary_status')})
    return {'now_time_len': u['seconds'][r.today().isoformat()], 'history_time_len': u['seconds'][key],
            'is_fire': True, 'first_streak': first, 'active': active, 'active_log_id': int(log['id'])}


@route('avatar/session/finish')
def avatar_finish(r):
    u, rounds, seconds = r.user, need(r.body, 'round_count', int), need(r.body, 'time_len', int)
    day = r.today().isoformat()
    u['seconds'][day] = u['seconds'].get(day, 0) + max(0, seconds)
    first, active = practise(u, r)
    log = add_log(u, r, '🐾', '伙伴聊天', '伙伴聊天', overview=r.body.get('overview'))
    return {'is_rewarded': rounds >= 3, 'first_streak': first, 'active': active, 'active_log_id': int(log['id'])}


@route('progress/streak_info')
def streak_info(r):
    u, ts = r.user, int(r.body.get('timestamp') or 0)
    day = datetime.fromtimestamp(ts, r.tz).date() if ts > 0 else r.today()
    n = calendar.monthrange(day.year, day.month)[1]
    record = [{'day': d, 'is_streak': date(day.year, day.month, d).toordinal() in u['days']} for d in range(1, n + 1)]
    return {'streak_info': streak_summary(u, r), 'record': record}


@route('progress/get_today_streak', 'GET')
def today_streak(r):
    s = streak_summary(r.user, r)
    return {'is_streak': s['is_streak'], 'active': s['today_active']}


@route('progress/active_list')
def active_list(r):
    page, size = int(r.body.get('page') or 1), int(r.body.get('page_size') or 10)
    if page < 1 or size < 1:
        raise ApiError(400, 'bad page')
    logs = r.user['logs'][::-1]
    return {'list': logs[(page - 1) * size:page * size]}


@route('progress/info', 'GET')
def progress_info(r):
    u, today = r.user, r.today()
    monday = today - timedelta(days=today.weekday())
    week = [{'is_streak': (monday + timedelta(days=i)).toordinal() in u['days']} for i in range(7)]
    return {'streak': streak_summary(u, r), 'week_streak': week, 'active_list': u['logs'][::-1][:10]}


@route('progress/active/log/edit')
def log_edit(r):
    log_id = str(need(r.body, 'active_log_id', int))
    log = next((x for x in r.user['logs'] if x['id'] == log_id), None)
    if log is None:
        raise ApiError(404, 'unknown active_log_id')
    status = r.body.get('summary_status') or log['summary_status']
    if status and status not in SUMMARY_STATUSES:
        raise ApiError(400, 'bad summary_status')
    for k in ('overview', 'vocabulary', 'feedback'):
        if r.body.get(k):
            log[k] = r.body[k]
    log['summary_status'] = status
    return {}


# ---------------------------------------------------------------- catalogue

def level_ok(item, level):
    return not level or level not in LEVELS or LEVELS.index(item['level']) <= LEVELS.index(level)


def units(r, kind, chat_type):
    u, level, out = r.user_or_none, r.body.get('level'), []
    for c in CAT[kind + '_categories']:
        items = [it for it in CAT[kind + 's'] if it['cate_id'] == c['id'] and level_ok(it, level)]
        if not items:
            continue
        rows = [{'id': it['id'], 'emoji': it['emoji'], 'title': it['title'], 'topic': it.get('topic'),
                 'scenario': it.get('scenario'), 'user_role': it.get('user_role'), 'ai_role': it.get('ai_role'),
                 'focus': it.get('focus'), 'cate_id': c['id'], 'cate_name': c['name'],
                 'is_finish': int(bool(u and '%d:%d' % (chat_type, it['id']) in u['finished'])),
                 'learning_outcomes': it.get('learning_outcomes'), 'is_custom': False} for it in items]
        n = len(out) + 1
        out.append({'cate_id': c['id'], 'emoji': c['emoji'], 'cate_name': c['name'], 'unit_index': n,
                    'unit_index_text': '第%d单元' % n, 'total': len(rows), 'list': rows})
    return out


route('scenario/list/v2')(lambda r: units(r, 'scenario', 1))
route('course/list/v2')(lambda r: units(r, 'course', 2))


@route('course/generate')
def course_generate(r):
    # Idea generator stand-in: the next idea from the list, per user.
    r.user['ideas'] += 1
    ideas = CAT['course_ideas']
    return {'learning_outcomes': ideas[r.user['ideas'] % len(ideas)]}


@route('scenario/generate')
def scenario_generate(r):
    r.user['ideas'] += 1
    ideas = CAT['scenario_ideas']
    return dict(ideas[r.user['ideas'] % len(ideas)])


@route('topic/cate/list', 'GET')
def topic_categories(r):
    return CAT['topic_categories']


@route('topic/list')
def topic_list(r):
    u, cate, level = r.user_or_none, need(r.body, 'cate_id', int), r.body.get('level')
    modules = []
    for t in sorted((t for t in CAT['topics'] if t['cate_id'] == cate and level_ok(t, level)), key=lambda t: t['sort']):
        if not modules or modules[-1]['module_name'] != t['module_name']:
            modules.append({'module_name': t['module_name'], 'list': []})
        modules[-1]['list'].append({'id': t['id'], 'sort': t['sort'], 'emoji': t['emoji'], 'title': t['title'],
                                    'module_id': len(modules), 'is_finish': bool(u and '9:%d' % t['id'] in u['finished'])})
    return modules


def topic(item_id):
    t = next((t for t in CAT['topics'] if t['id'] == item_id), None)
    if t is None:
        raise ApiError(404, 'unknown topic')
    return t


@route('topic/info/v2')
def topic_info(r):
    u, t = r.user_or_none, topic(need(r.body, 'id', int))
    info = {k: t[k] for k in ('id', 'emoji', 'title', 'scenario', 'goal', 'ai_role', 'user_role', 'text_prologue')}
    info['audio_prologue'] = tts_url(r, t['text_prologue'], 'en')
    info['tasks'] = [{'id': k['id'], 'sort': i + 1, 'title': k['title'], 'is_finish': bool(u and k['id'] in u['tasks_done'])}
                     for i, k in enumerate(t['tasks'])]
    return info


def custom_topic(u, item_id):
    c = next((c for c in u['customs'] if c['id'] == item_id), None)
    if c is None:
        raise ApiError(404, 'unknown custom topic')
    return c


@route('topic/custom/create')
def custom_create(r):
    c = {'id': S.next_id(), 'emoji': '✨', 'scenario': need(r.body, 'scenario'), 'ai_role': need(r.body, 'ai_role'),
         'user_role': need(r.body, 'user_role')}
    c['title'] = c['scenario'][:20]
    c['text_prologue'] = 'Hello! I am the %s. %s - shall we begin?' % (c['ai_role'], c['scenario'])
    r.user['customs'].append(c)
    return dict(c, audio_prologue=tts_url(r, c['text_prologue'], r.lang()))


@route('topic/custom/list')
def custom_list(r):
    return [{k: c[k] for k in ('id', 'emoji', 'title', 'scenario')} for c in r.user['customs'][::-1]]


@route('topic/custom/info')
def custom_info(r):
    c = custom_topic(r.user, need(r.body, 'id', int))
    return dict(c, audio_prologue=tts_url(r, c['text_prologue'], r.lang()))


def phrase_list(r, kind):
    u, lang = r.user_or_none, r.lang()
    collected = u['phrases'].get(lang, {}) if u else {}
    return [{'target': p['target'], 'translation': p['translation'], 'is_collected': p['target'].lower() in collected,
             'tokens': tokenise(p['target']), 'tts_file': tts_url(r, p['target'], lang)}
            for p in CAT['phrases'][kind].get(str(need(r.body, 'id', int)), [])]


route('scenario/phrase/list/v2')(lambda r: phrase_list(r, 'scenario'))
route('topic/phrase/list/v2')(lambda r: phrase_list(r, 'topic'))


# ---------------------------------------------------------------- collections

def collection(r, kind):
    return r.user[kind].setdefault(r.lang(), {})


def collect_add(r, kind, key, item):
    if not str(item.get(key) or '').strip():
        raise ApiError(400, 'missing ' + key)
    items = collection(r, kind)
    k = item[key].strip().lower()
    old = items.get(k)
    items[k] = dict(item, **{key: item[key].strip(), 'id': old['id'] if old else S.next_id()})


def collect_delete(r, kind, ids):
    removed = 0
    for items in r.user[kind].values():
        for k in [k for k, v in items.items() if v['id'] in ids]:
            del items[k]
            removed += 1
    return removed


def make_collection_routes(kind, key, fields):
    def pick(src):
        return {f: src.get(f, '') for f in fields}

    def add(r):
        collect_add(r, kind, key, pick(r.body))
        return {}

    def batch_add(r):
        for it in r.body.get('list') or []:
            collect_add(r, kind, key, pick(it))
        return {}

    def delete(r):
        if not collect_delete(r, kind, {need(r.body, 'id', int)}):
            raise ApiError(404, 'not collected')
        return {}

    def batch_delete(r):
        collect_delete(r, kind, set(int(i) for i in r.body.get('ids') or []))
        return {}

    def listing(r):
        page, size = int(r.body.get('page') or 1), int(r.body.get('page_size') or 20)
        rows = sorted(collection(r, kind).values(), key=lambda v: -v['id'])[(page - 1) * size:page * size]
        return {'list': [dict({f: v.get(f, '') for f in fields if f != 'create_time'}, id=v['id']) for v in rows]}

    def check(r):
        v = collection(r, kind).get(need(r.body, key).strip().lower())
        return {'collected': v is not None, 'id': v['id'] if v else 0}

    for name, fn in (('add', add), ('batch_add', batch_add), ('delete', delete), ('batch_delete', batch_delete),
                     ('list', listing), ('check', check)):
        route('%s/collect/%s' % (kind[:-1], name))(fn)


make_collection_routes('words', 'title', ('title', 'translation', 'phonetic', 'example_sentence',
                                          'example_translation', 'create_time'))
make_collection_routes('phrases', 'target', ('target', 'translation', 'create_time'))


# ---------------------------------------------------------------- language services
# Stand-ins for the language model and speech services of the real backend: they compute their
# answers from the input with plain rules (a small glossary, a few grammar rules, templates, a
# tone synthesiser and a signal-level scorer); they neither understand nor recognise speech.

CJK = '\u3040-\u30ff\u4e00-\u9fff'
WORD = re.compile(r"[A-Za-z]+(?:['’][A-Za-z]+)?")


def tokenise(text):
    return re.findall(r'[%s]|[^\s%s]+' % (CJK, CJK), text or '')


def gloss(word):
    return CAT['glossary'].get(word.lower())


def translate(text):
    if re.search('[%s]' % CJK, text):
        reverse = {v: k for k, v in CAT['glossary'].items()}
        out, i = [], 0
        while i < len(text):
            hit = next((text[i:j] for j in range(len(text), i, -1) if text[i:j] in reverse), None)
            out.append(reverse[hit] if hit else text[i])
            i += len(hit) if hit else 1
        return re.sub(r'\s+', ' ', ' '.join(out)).strip()
    out = re.sub(WORD, lambda m: gloss(m.group()) or m.group(), text)
    # Chinese takes no spaces between its own words; those beside an untranslated word stay.
    return re.sub(r'(?<=[%s])\s+(?=[%s])' % (CJK, CJK), '', out)


def word_entry(word):
    w = (WORD.search(word) or re.search(r'\S+', word)).group()
    return {'word': w, 'translation': gloss(w) or w, 'pronunciation': '/%s/' % w.lower(),
            'example_sentence': 'I use the word "%s" every day.' % w,
            'example_translation': '我每天都用“%s”这个词。' % w}


def correct(sentence):
    """(corrected sentence, notes in Chinese) by a few plain rules."""
    s, notes = re.sub(r'\s+', ' ', sentence.strip()), []
    rules = [(r'\bi\b', 'I', '代词 I 要大写'),
             (r'\b([Aa]) ([aeiouAEIOU])', r'\1n \2', '元音开头的词前用 an'),
             (r'\b(he|she|it) (do|have|go)\b', lambda m: m.group(1) + ' ' + {'do': 'does', 'have': 'has', 'go': 'goes'}[m.group(2)],
              '第三人称单数动词要变形')]
    for pattern, repl, note in rules:
        s, n = re.subn(pattern, repl, s)
        if n:
            notes.append(note)
    if s and s[0].islower():
        s = s[0].upper() + s[1:]
        notes.append('句首字母要大写')
    if s and s[-1] not in '.!?。！？':
        s += '.'
        notes.append('句末要加标点')
    return s, notes


def reflect(text):
    swap = {'you': 'I', 'your': 'my', 'yours': 'mine', 'i': 'you', 'my': 'your', 'me': 'you', 'am': 'are', 'are': 'am'}
    return re.sub(WORD, lambda m: swap.get(m.group().lower(), m.group()), text)


def hint_for(last_ai):
    q = (last_ai or '').strip().rstrip('?.! ')
    first = (q.split() or [''])[0].lower()
    starters = {'what': "I think it's ...", 'where': "I'd like to go to ...", 'when': 'Usually on ...',
                'why': 'Because ...', 'how': 'I usually ...', 'who': 'My ...', 'which': 'I prefer ...'}
    if first in starters:
        return starters[first]
    if first in ('do', 'did', 'have', 'are', 'can', 'would', 'is', 'will'):
        verb = {'do': '', 'did': '', 'are': 'am', 'is': 'am'}.get(first, first)
        return ' '.join(['Yes, I', verb, reflect(' '.join(q.split()[2:]))]).replace('  ', ' ') + '.'
    return 'That sounds interesting. %s too.' % reflect(q) if q else 'Hello! Nice to meet you.'


def chat_reply(history, prologue, tasks, user_role):
    if not history:
        return prologue
    last = history[-1].strip()
    words = last.split()
    ack = 'Good question!' if last.endswith('?') else 'I see, you said "%s".' % ' '.join(words[:6])
    if tasks:
        task = tasks[(len(history) // 2) % len(tasks)]['title']
        follow = 'Can you %s?' % (task[0].lower() + task[1:])
    else:
        follow = 'What would you do next as the %s?' % user_role
    return '%s %s' % (ack, follow)


@route('volce/participle')
def participle(r):
    return {'tokens': tokenise(need(r.body, 'sentence'))}


@route('volce/participle/translate')
def translate_word(r):
    return word_entry(need(r.body, 'word'))


@route('volce/participle/translate/v2')
def translate_word_v2(r):
    entry = word_entry(need(r.body, 'word'))
    u = r.user_or_none
    entry['is_collected'] = bool(u and entry['word'].lower() in u['words'].get(r.lang(), {}))
    return entry


@route('volce/translate')
def translate_sentence(r):
    return {'translation': translate(need(r.body, 'text'))}


@route('volce/suggestion/v2')
def grammar(r):
    history = r.body.get('conversation_history') or []
    if not history:
        raise ApiError(400, 'missing conversation_history')
    fixed, notes = correct(history[-1])
    return {'has_errors': fixed != history[-1].strip(), 'corrected_content': fixed,
            'native_language_suggestions': '；'.join(notes) or '表达正确，继续保持！'}


@route('volce/summary')
def summary(r):
    u = r.user_or_none
    said = [m.get('content', '') for m in r.body.get('messages') or [] if m.get('role') == 1]
    words = []
    for w in WORD.findall(' '.join(said)):
        if len(w) >= 4 and w.lower() not in [x.lower() for x in words]:
            words.append(w)
    collected = u['words'].get(r.lang(), {}) if u else {}
    vocab = [{'word': w, 'translation': gloss(w) or w, 'is_collected': w.lower() in collected} for w in words[:5]]
    highlights = [s for s in said if len(s.split()) >= 5][:3]
    tips = [{'original': s, 'suggestion': correct(s)[0]} for s in said if correct(s)[0] != s.strip()][:3]
    return {'vocabulary': {'is_valid': bool(vocab), 'vocabulary': vocab, 'message': '' if vocab else '对话太短，暂无词汇总结'},
            'feedback': {'is_valid': bool(highlights or tips), 'highlights': highlights, 'tips': tips,
                         'message': '' if highlights or tips else '对话太短，暂无反馈'}}


@route('volce/hint/course')
def hint_course(r):
    return {'hint': hint_for(r.body.get('last_ai_sentence'))}


@route('volce/hint/simulation')
def hint_simulation(r):
    return {'hint': hint_for(r.body.get('last_ai_sentence'))}


@route('topic/hint')
def topic_hint(r):
    return {'text': hint_for(r.body.get('last_ai_sentence'))}


@route('topic/chat')
def topic_chat(r):
    t = topic(need(r.body, 'id', int))
    return {'text': chat_reply(r.body.get('conversation_history') or [], t['text_prologue'], t['tasks'], t['user_role'])}


@route('topic/custom/chat')
def topic_custom_chat(r):
    c = custom_topic(r.user, need(r.body, 'id', int))
    return {'text': chat_reply(r.body.get('conversation_history') or [], c['text_prologue'], [], c['user_role'])}


@route('topic/task/check')
def task_check(r):
    task_id, task_text, answer = need(r.body, 'task_id', int), need(r.body, 'task_text'), need(r.body, 'answer')
    stop = {'a', 'an', 'the', 'you', 'your', 'i', 'my', 'it', 'is', 'are', 'to', 'of', 'and', 'say', 'name', 'one', 'why', 'what'}
    wanted = {w.lower() for w in WORD.findall(task_text)} - stop
    said = {w.lower() for w in WORD.findall(answer)}
    relevant = bool(wanted & said) or len(said - stop) >= 3
    if relevant and r.user_or_none:
        r.user['tasks_done'].add(task_id)
    return {'task_id': task_id, 'is_relevant': relevant}


@route('moderation/text')
def moderation(r):
    text = need(r.body, 'text')
    if any(w in text.lower() for w in CAT['moderation']['block']):
        return {'risk': 2, 'filtered_text': ''}
    masked = text
    for w in CAT['moderation']['mask']:
        masked = re.sub(re.escape(w), '*' * len(w), masked, flags=re.I)
    return {'risk': int(masked != text), 'filtered_text': masked}


# ---------------------------------------------------------------- speech: TTS, ASR, scoring

RATE = 16000


def tts_url(r, text, lang, voice=None):
    key = hashlib.sha1(('%s|%s|%s' % (lang, voice, text)).encode()).hexdigest()[:20]
    S.tts[key] = (text, voice)
    return 'http://%s/tts/%s.wav' % (r.host, key)


def synthesise(text, voice):
    """A WAV of one tone per token, its pitch taken from the token; the text rides in a LIST chunk."""
    base = 180 if voice and 'male' in voice and 'female' not in voice else 260
    pcm = bytearray()
    for tok in tokenise(text) or ['.']:
        freq = base + sum(map(ord, tok)) % 120
        for i in range(int(RATE * 0.16)):
            pcm += struct.pack('<h', int(8000 * math.sin(2 * math.pi * freq * i / RATE)))
        pcm += b'\0\0' * int(RATE * 0.04)
    note = text.encode('utf-8') + b'\0'
    note += b'\0' * (len(note) % 2)
    info = b'INFO' + b'ICMT' + struct.pack('<I', len(note)) + note
    return wav_of(pcm, RATE, b'LIST' + struct.pack('<I', len(info)) + info)


def wav_of(pcm, rate, extra=b''):
    """A WAV of 16-bit mono [pcm] at [rate], with the chunks [extra] before its data."""
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate * 2, 2, 16)
    chunks = b'fmt ' + struct.pack('<I', 16) + fmt + extra + b'data' + struct.pack('<I', len(pcm)) + bytes(pcm)
    return b'RIFF' + struct.pack('<I', 4 + len(chunks)) + b'WAVE' + chunks


def read_wav(data):
    """(transcript written by synthesise or None, 16-bit samples, rate) of a PCM WAV."""
    if data[:4] != b'RIFF' or data[8:12] != b'WAVE':
        raise ApiError(400, 'file is not a WAV')
    pos, note, samples, rate, width = 12, None, [], RATE, 2
    while pos + 8 <= len(data):
        cid, size = data[pos:pos + 4], struct.unpack('<I', data[pos + 4:pos + 8])[0]
        body = data[pos + 8:pos + 8 + size]
        if cid == b'fmt ':
            rate, width = struct.unpack('<I', body[4:8])[0], struct.unpack('<H', body[14:16])[0] // 8
        elif cid == b'LIST' and body[:4] == b'INFO' and body[4:8] == b'ICMT':
            note = body[12:].split(b'\0')[0].decode('utf-8', 'replace')
        elif cid == b'data' and width == 2:
            samples = struct.unpack('<%dh' % (len(body) // 2), body[:len(body) // 2 * 2])
        pos += 8 + size + size % 2
    return note, samples, rate


def voiced_fraction(samples, rate):
    frame = max(1, rate // 50)
    frames = [samples[i:i + frame] for i in range(0, len(samples), frame)]
    loud = sum(1 for f in frames if f and math.sqrt(sum(x * x for x in f) / len(f)) > 500)
    return loud / len(frames) if frames else 0.0


def score(text, data, lang, mode=''):
    words = WORD.findall(text or '')
    note, samples, rate = read_wav(data)
    duration = int(len(samples) * 1000 / rate)
    voiced = voiced_fraction(samples, rate)
    result = {'text': text, 'lang': lang, 'mode': mode, 'unscorable': None, 'duration_ms': duration, 'words': []}
    if not words or voiced < 0.05:
        result['unscorable'] = 'empty_text' if not words else 'silence'
        result.update(overall_score=0, pronunciation_score=0, fluency_score=0, rhythm_score=0, integrity_score=0)
        return result
    expected = 350 * len(words)
    fluency = round(100 * min(duration, expected) / max(duration, expected, 1))
    pron = round(60 + 40 * voiced)
    if note is not None:
        heard = {w.lower() for w in WORD.findall(note)}
        integrity = round(100 * sum(w.lower() in heard for w in words) / len(words))
    else:
        integrity = min(100, round(100 * voiced * duration / expected))
    overall = round(0.4 * pron + 0.3 * fluency + 0.3 * integrity)
    span = duration / len(words)
    for i, w in enumerate(words):
        s = max(0, min(100, overall + int(hashlib.md5(w.lower().encode()).hexdigest(), 16) % 11 - 5))
        start, end = int(i * span), int((i + 1) * span)
        result['words'].append({'word': w, 'score': s, 'start_ms': start, 'end_ms': end, 'valid': True,
                                'phonemes': len(re.findall('[aeiouy]+', w.lower())) or 1,
                                'clip_start_ms': start, 'clip_end_ms': end})
    result.update(overall_score=overall, pronunciation_score=pron, fluency_score=fluency,
                  rhythm_score=round((fluency + pron) / 2), integrity_score=integrity)
    return result


def form(r, key):
    return r.files.get(key, b'').decode('utf-8', 'replace').strip()


def audio(r):
    if not r.files.get('file'):
        raise ApiError(400, 'missing file')
    return r.files['file']


def is_vip(u):
    return any(S.device(d)['vip'] for d in u['devices'])


def quota_view(r):
    u = r.user
    vip = is_vip(u)
    limit = CAT['pronunciation_quota']['vip' if vip else 'free']
    used = u['pron_used'].get(r.today().isoformat(), 0)
    return {'is_vip': vip, 'limit': limit, 'used': used, 'remaining': max(0, limit - used)}


def analyse(r, utterance):
    """Spends one analysis from today's quota: (quota exhausted, analysis, quota)."""
    if utterance.get('analysed'):
        return False, utterance['analysis'], quota_view(r)
    q = quota_view(r)
    if q['remaining'] <= 0:
        return True, None, q
    day = r.today().isoformat()
    r.user['pron_used'][day] = r.user['pron_used'].get(day, 0) + 1
    utterance['analysed'] = True
    return False, utterance['analysis'], quota_view(r)


@route('volce/pronunciation/practice')
def pron_practice(r):
    return score(form(r, 'text'), audio(r), form(r, 'lang') or 'en', form(r, 'mode'))


@route('volce/pronunciation/evaluate')
def pron_evaluate(r):
    session, index, lang = form(r, 'session_id'), int(form(r, 'utterance_index') or 0), form(r, 'lang') or 'en'
    if not session:
        raise ApiError(400, 'missing session_id')
    if lang not in CAT['supported_pronunciation_langs']:
        return {'supported': False, 'utterance_index': index}
    a = score(form(r, 'text'), audio(r), lang)
    utterance = {'analysis': a, 'text': form(r, 'text'), 'lang': lang}
    r.user['pron'].setdefault(session, {})[index] = utterance
    out = {'supported': True, 'utterance_index': index, 'overall_score': a['overall_score'],
           'word_count': len(a['words']), 'unscorable': a['unscorable'], 'quota_exhausted': False}
    if form(r, 'analyze').lower() == 'true' and not a['unscorable']:
        out['quota_exhausted'], out['analysis'], out['quota'] = analyse(r, utterance)
    return out


@route('volce/pronunciation/analyze')
def pron_analyze(r):
    utterance = r.user['pron'].get(need(r.body, 'session_id'), {}).get(need(r.body, 'utterance_index', int))
    if utterance is None:
        return {'found': False, 'quota': quota_view(r)}
    exhausted, analysis, quota = analyse(r, utterance)
    return {'found': True, 'quota_exhausted': exhausted, 'analysis': analysis, 'quota': quota}


@route('volce/pronunciation/result')
def pron_result(r):
    log_id = str(need(r.body, 'active_log_id', int))
    log = next((x for x in r.user['logs'] if x['id'] == log_id), None)
    if log is None:
        raise ApiError(404, 'unknown active_log_id')
    if r.body.get('audio_session_id'):
        log['audio_session_id'] = r.body['audio_session_id']
    session = log.get('audio_session_id')
    utterances = r.user['pron'].get(session, {})
    words = []
    for index in sorted(utterances):
        a = utterances[index]['analysis']
        sentence = [w['word'] for w in a['words']]
        words += [dict(w, sentence_words=sentence, index_in_sentence=i, utterance_index=index)
                  for i, w in enumerate(a['words'])]
    lang = next((u['lang'] for u in utterances.values()), None)
    for w in words:
        for k in ('valid', 'phonemes'):
            w.pop(k, None)
    return {'audio_session_id': session, 'lang': lang, 'valid_word_count': len(words), 'words': words}


@route('volce/pronunciation/quota')
def pron_quota(r):
    return quota_view(r)


@route('volce/pronunciation/debug/quota')
def pron_debug_quota(r):
    used = need(r.body, 'used', int)
    if used < 0:
        raise ApiError(400, 'negative used')
    r.user['pron_used'][r.today().isoformat()] = used
    return quota_view(r)


def recognise(data):
    """What volce/asr hears in a WAV: the text of audio that this server synthesised, the length of
    other speech, '' in silence."""
    note, samples, rate = read_wav(data)
    if note is not None:
        return note
    # No recogniser here: speech that this server did not synthesise is reported by its length.
    return '' if voiced_fraction(samples, rate) < 0.05 else '[%.1f s of speech]' % (len(samples) / rate)


@route('volce/asr')
def asr(r):
    return {'text': recognise(audio(r))}


# ---------------------------------------------------------------- realtime ASR relay (WebSocket)

WS_GUID = '258EAFA5-E914-47DA-95CA-C5AB0DC85B11'
SEGMENT_END_SECONDS = 0.6  # this much silence after speech ends a segment


def relay_asr(ws, rate):
    """The realtime ASR relay, as RealtimeAsrClient speaks it. The client sends text frames
    {type: start | stop | pause | resume} and binary frames of 16-bit mono audio at [rate]; the
    relay answers {type: recognition_started} to start, cuts the audio into segments of speech
    at SEGMENT_END_SECONDS of silence (or at stop) and recognises each as volce/asr does, sending
    {type: transcription, text, is_final: true} when it hears something, and
    {type: recognition_ended} after stop. Silence before speech is dropped; a stream that is itself
    a WAV (one this server synthesised) is recognised as that file."""
    speech, quiet, live, paused = bytearray(), 0, False, False

    def say(**msg):
        ws.send(1, json.dumps(msg, ensure_ascii=False).encode('utf-8'))

    def flush():
        heard = bytes(speech[:len(speech) - quiet])
        text = recognise(heard if heard[:4] == b'RIFF' else wav_of(heard, rate)) if heard else ''
        speech.clear()
        if text:
            say(type='transcription', text=text, is_final=True)

    while True:
        op, payload = ws.receive()
        if op is None:
            return
        if op == 1:
            try:
                kind = json.loads(payload).get('type')
            except (ValueError, AttributeError):
                say(type='error', message='bad control message')
                continue
            if kind == 'start':
                speech.clear()
                quiet, live, paused = 0, True, False
                say(type='recognition_started')
            elif kind == 'stop':
                if live:
                    flush()
                    quiet, live = 0, False
                say(type='recognition_ended')
            elif kind in ('pause', 'resume'):
                paused = kind == 'pause'
        elif op == 2 and live and not paused and payload:
            samples = struct.unpack('<%dh' % (len(payload) // 2), payload[:len(payload) // 2 * 2])
            if voiced_fraction(samples, rate) >= 0.05:
                speech.extend(payload)
                quiet = 0
            elif speech:
                speech.extend(payload)
                quiet += len(payload)
                if quiet >= SEGMENT_END_SECONDS * rate * 2:
                    flush()
                    quiet = 0


class WebSocket:
    """The server's end of an RFC 6455 socket over a request handler's streams."""

    def __init__(self, handler):
        self.rfile, self.wfile = handler.rfile, handler.wfile

    def send(self, op, payload):
        n = len(payload)
        head = bytes([0x80 | op]) + (bytes([n]) if n < 126 else bytes([126]) + struct.pack('>H', n) if n < 65536
                                     else bytes([127]) + struct.pack('>Q', n))
        self.wfile.write(head + payload)

    def frame(self):
        head = self.rfile.read(2)
        if len(head) < 2:
            return None, None, b''
        n = head[1] & 0x7f
        if n >= 126:
            n = struct.unpack('>H' if n == 126 else '>Q', self.rfile.read(2 if n == 126 else 8))[0]
        mask = self.rfile.read(4) if head[1] & 0x80 else b'\0' * 4
        body = self.rfile.read(n)
        if len(body) < n:
            return None, None, b''
        body = (int.from_bytes(body, 'big') ^ int.from_bytes((mask * (n // 4 + 1))[:n], 'big')).to_bytes(n, 'big')
        return head[0] & 0x80, head[0] & 0x0f, body

    def receive(self):
        """(1 text or 2 binary, payload) of the next message; (None, None) once the socket closes.
        Pings are answered and a close is returned."""
        op, data = None, b''
        while True:
            fin, code, body = self.frame()
            if code is None:
                return None, None
            if code == 8:
                self.send(8, body[:2])
                return None, None
            if code == 9:
                self.send(10, body)
            elif code in (1, 2, 0):
                op, data = op or code, data + body
                if fin:
                    return op, data


@route('volce/v2/tts')
def tts(r):
    return {'data': tts_url(r, need(r.body, 'text'), (r.body.get('lang') or r.lang()).lower())}


# ---------------------------------------------------------------- realtime call (no voice bot here)

def welcome(r):
    body = r.body
    work = body.get('work_data') or {}
    custom = body.get('custom_scenario') or {}
    talk = (body.get('avatar_talk_task') or {}).get('id')
    task = avatar_task_of(r.user, int(talk)) if talk else None
    what = (task and task['title']) or work.get('scenario') or custom.get('scenario') or work.get('topic') \
        or (body.get('custom_course') or {}).get('learning_outcomes') or 'a chat'
    return "Hi! Let's practise: %s." % what


@route('volce/create/token/v2', 'GET')
def rtc_token(r):
    room = 'room_%d' % S.next_id()
    S.rooms[room] = {'uid': r.user['uid'], 'task': None}
    return {'token': secrets.token_hex(16), 'room_id': room, 'user_id': r.user['uid'], 'app_id': 'stub-rtc'}


def room_of(r, body):
    room = S.rooms.get(need(body, 'room_id'))
    if room is None or room['uid'] != r.user['uid']:
        raise ApiError(404, 'unknown room')
    return room


@route('volce/create/bot/v2')
def create_bot(r):
    need(r.body, 'mode')
    room = room_of(r, r.body)
    room['task'] = 'task_%d' % S.next_id()
    return {'service': 'volce', 'room_id': r.body['room_id'], 'task_id': room['task'], 'welcome_message': welcome(r)}


def bot_task(r):
    room = room_of(r, r.body)
    if room['task'] is None or room['task'] != need(r.body, 'task_id'):
        raise ApiError(404, 'unknown task')
    return room


@route('volce/update/bot/v2')
def update_bot(r):
    bot_task(r)
    return {'service': 'volce', 'room_id': r.body['room_id'], 'task_id': r.body['task_id'], 'welcome_message': welcome(r)}


@route('volce/stop/bot/v2')
def stop_bot(r):
    bot_task(r)['task'] = None
    return {'service': 'volce', 'room_id': r.body['room_id'], 'task_id': r.body['task_id']}


@route('volce/update/conversation/v2')
def update_conversation(r):
    bot_task(r)
    return {}


@route('ali/aoq/realtime')
def aoq_realtime(r):
    u, lang = r.user, r.lang()
    host, _, port = r.host.rpartition(':')
    instructions = 'Mode %s. %s' % (need(r.body, 'mode'), welcome(r))
    return {'token': {'sid': 'sid_%d' % S.next_id(), 'aoqTokenForClient': secrets.token_hex(16),
                      'clientRelayEndpoints': [{'endpoint': host or r.host, 'port': int(port or 80), 'route_index': 0}],
                      'clientRelayCertFingerprint': '', 'sidExpiresInSecs': 3600, 'extraInfo': {'workspaceIdHash': ''}},
            'config': {'welcome_message': welcome(r), 'model': 'stub', 'asr_language': lang,
                       # The session with video: the same instructions, and the user's camera to talk about.
                       'instructions_with_video': instructions + ' The user may turn on the camera: talk about what it shows.',
                       'session': {'instructions': instructions, 'voice': voices_for(u, lang)[0]}}}


# ---------------------------------------------------------------- quota, subscription, orders (unpaid)

def quota(dev):
    limit = CAT['free_call_seconds']
    used = min(dev['used'], limit)
    reason = 'VIP' if dev['vip'] else ('TRIAL' if used < limit else 'EXHAUSTED')
    return {'eligible': reason != 'EXHAUSTED', 'reason': reason, 'used_seconds': used, 'limit_seconds': limit,
            'remaining_seconds': limit - used, 'has_vip': dev['vip']}


@route('quota/check')
def quota_check(r):
    return quota(S.device(need(r.body, 'device_id')))


@route('quota/report')
def quota_report(r):
    dev, delta, request_id = S.device(need(r.body, 'device_id')), need(r.body, 'delta_seconds', int), need(r.body, 'request_id')
    if delta < 0:
        raise ApiError(400, 'negative delta_seconds')
    if request_id not in dev['reports'] and not dev['vip']:
        dev['used'] += delta
    dev['reports'].add(request_id)
    return quota(dev)


def contract_of(device_id):
    mine = [c for c in S.contracts.values() if c['device_id'] == device_id]
    return mine[-1] if mine else None


@route('subscription/status')
def subscription_status(r):
    device_id = need(r.body, 'device_id')
    dev, c = S.device(device_id), contract_of(device_id)
    view = {'hasVip': dev['vip'], 'isPermanent': False, 'subscriptionActive': False, 'canceled': False,
            'subscriptionOverdue': False}
    if c:
        plan = plan_of(c['plan'], 'SUBSCRIPTION')
        view.update(channel='WECHAT', planId=c['plan'], productName=plan['name'], canceled=c['canceled'],
                    nextDeductTime=c['next_deduct_at'] or '', lastFailCode=c['fails'][-1] if c['fails'] else '',
                    lastFailMessage='deduction failed' if c['fails'] else '')
        if not c['canceled']:  # a renewing contract: the number that wechatpay/cancel takes
            view['agreementNo'] = c['contract_id']
    return view


def plan_of(name, kind=None):
    """The catalogue's plan of that name, of that kind (SUBSCRIPTION or ONCE) where it has one."""
    named = [p for p in CAT['plans'] if p['plan'] == name]
    plan = next((p for p in named if p['kind'] == kind), named[0] if named else None)
    if plan is None:
        raise ApiError(400, 'unknown plan')
    return plan


@route('wechatpay/prices')
def prices(r):
    S.device(need(r.body, 'device_id'))
    # The app takes kind as "subscription" or "one-time" (PlanPrices.fromApi) and skips any other.
    kinds = {'SUBSCRIPTION': 'subscription', 'ONCE': 'one-time'}
    return {'plans': [dict({k: p[k] for k in ('plan', 'priceFen', 'originalPriceFen')}, kind=kinds[p['kind']])
                      for p in CAT['plans']]}


def new_order(device_id, plan, scene):
    no = 'VOCA%d%s' % (int(time.time()), secrets.token_hex(4).upper())
    S.orders[no] = {'out_trade_no': no, 'device_id': device_id, 'plan': plan['plan'], 'scene': scene,
                    'kind': plan['kind'], 'amount': plan['priceFen'], 'status': 'NOT_PAID', 'contract': None}
    print('Order %s for %s: %s %s NOT_PAID' % (no, device_id, plan['plan'], scene), flush=True)
    return S.orders[no]


@route('wechatpay/v3/pay-once')
def pay_once(r):
    device_id, plan = need(r.body, 'device_id'), plan_of(need(r.body, 'sku'), 'ONCE')
    order = new_order(device_id, plan, 'NORMAL')
    fields = {'appId': 'wx-stub', 'partnerId': 'stub-merchant', 'prepayId': 'prepay_' + secrets.token_hex(8),
              'packageValue': 'Sign=WXPay', 'nonceStr': secrets.token_hex(8), 'timeStamp': str(int(time.time())),
              'outTradeNo': order['out_trade_no']}
    text = '&'.join('%s=%s' % kv for kv in sorted(fields.items()))
    fields['sign'] = hmac.new(S.secret, text.encode(), hashlib.sha256).hexdigest().upper()
    return fields


@route('wechatpay/preentrust')
def pre_entrust(r):
    device_id, plan = need(r.body, 'device_id'), plan_of(need(r.body, 'plan'), 'SUBSCRIPTION')
    if plan['kind'] != 'SUBSCRIPTION':
        return {'dispatched': False, 'failCode': 'PLAN_NOT_RENEWABLE', 'failMsg': '该套餐不支持自动续费'}
    order = new_order(device_id, plan, 'SUBSCRIPTION_SIGN_AND_PAY')
    cid = 'C%d' % S.next_id()
    S.contracts[cid] = {'contract_id': cid, 'code': secrets.token_hex(6), 'device_id': device_id, 'plan': plan['plan'],
                        'status': 'PENDING', 'canceled': False, 'next_deduct_at': None, 'fails': []}
    order['contract'] = cid
    return {'preEntrustWebId': 'web_' + secrets.token_hex(6), 'miniprogramUsername': 'gh_stub_entrust',
            'miniprogramPath': 'pages/entrust/index?contract=%s' % cid, 'contractCode': S.contracts[cid]['code'],
            'outTradeNo': order['out_trade_no'], 'contractId': cid, 'dispatched': False, 'failCode': '', 'failMsg': ''}


@route('wechatpay/query')
def order_query(r):
    order = S.orders.get(need(r.body, 'out_trade_no'))
    if order is None:
        raise ApiError(404, 'unknown order')
    c = S.contracts.get(order['contract'])
    return {'channel': 'WECHAT', 'bizOrderId': order['out_trade_no'], 'scene': order['scene'],
            'paymentStatus': order['status'], 'contractStatus': c['status'] if c else 'NOT_APPLICABLE',
            'agreementNo': None, 'externalAgreementNo': None, 'nextDeductTime': c and c['next_deduct_at'],
            'productName': plan_of(order['plan'], order['kind'])['name'], 'amountFen': order['amount'], 'code': '', 'message': ''}


@route('wechatpay/cancel')
def contract_cancel(r):
    c = S.contracts.get(need(r.body, 'contract_id'))
    if c is None:
        raise ApiError(404, 'unknown contract')
    c.update(status='UNSIGNED', canceled=True)
    return {'ok': True}


@route('attribution/pending')
def attribution_pending(r):
    return {'events': S.device(need(r.body, 'device_id'))['events']}


@route('attribution/ack')
def attribution_ack(r):
    dev, keys = S.device(need(r.body, 'device_id')), set(r.body.get('event_keys') or [])
    before = len(dev['events'])
    dev['events'] = [e for e in dev['events'] if e['eventKey'] not in keys]
    return {'acked': before - len(dev['events'])}


def admin(r):
    if not hmac.compare_digest(r.h.get('X-Admin-Token', ''), S.admin_token):
        raise ApiError(403, 'bad admin token')


@route('admin/trial/reset')
def admin_trial_reset(r):
    admin(r)
    device_id = need(r.body, 'device_id')
    dev = S.device(device_id)
    logs, had = len(dev['reports']), int(dev['used'] > 0)
    dev.update(used=0, reports=set())
    return {'device_id': device_id, 'subscriptions_deleted': 0, 'entitlement_deleted': 0, 'quota_deleted': had,
            'log_deleted': logs}


@route('admin/subscription/reset')
def admin_subscription_reset(r):
    admin(r)
    device_id = need(r.body, 'device_id')
    dev = S.device(device_id)
    subs = [k for k, c in S.contracts.items() if c['device_id'] == device_id]
    orders = [k for k, o in S.orders.items() if o['device_id'] == device_id]
    for k in subs:
        del S.contracts[k]
    for k in orders:
        del S.orders[k]
    had_vip, dev['vip'], dev['events'] = int(dev['vip']), False, []
    return {'device_id': device_id, 'subscriptions_deleted': len(subs), 'entitlement_deleted': had_vip,
            'quota_deleted': 0, 'log_deleted': len(orders)}


def admin_contract(r):
    admin(r)
    c = S.contracts.get(need(r.body, 'contract_id'))
    if c is None:
        raise ApiError(404, 'unknown contract')
    return c


@route('admin/wxsub/force_due')
def admin_force_due(r):
    c = admin_contract(r)
    c['next_deduct_at'] = datetime.now(r.tz).isoformat(timespec='seconds')
    return {'contract_id': c['contract_id'], 'device_id': c['device_id'], 'next_deduct_at': c['next_deduct_at']}


@route('admin/wxsub/simulate_deduct_fail')
def admin_deduct_fail(r):
    c = admin_contract(r)
    c['fails'].append(r.body.get('err_code') or 'DEDUCT_FAILED')
    return {'contract_id': c['contract_id'], 'device_id': c['device_id'], 'status': len(c['fails'])}


# ---------------------------------------------------------------- HTTP

def multipart(ctype, raw):
    m = re.search(r'boundary="?([^";]+)"?', ctype)
    parts = {}
    for chunk in raw.split(b'--' + m.group(1).encode())[1:] if m else []:
        head, _, body = chunk.partition(b'\r\n\r\n')
        name = re.search(rb'name="([^"]*)"', head)
        if name:
            parts[name.group(1).decode()] = body[:-2] if body.endswith(b'\r\n') else body
    return parts


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        pass

    def send(self, code, payload, ctype='application/json; charset=utf-8'):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def handle_any(self, method):
        url = urlsplit(self.path)
        path = url.path.strip('/')
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if method == 'GET' and path.startswith('tts/'):
            with S.lock:
                found = S.tts.get(path[4:].split('.')[0])
            return self.send(200, synthesise(*found), 'audio/wav') if found else self.send(404, b'')
        ctype = self.headers.get('Content-Type', '')
        body, files = {}, {}
        try:
            if ctype.startswith('multipart/'):
                files = multipart(ctype, raw)
            elif raw.strip():
                body = json.loads(raw)
                if not isinstance(body, dict):
                    raise ApiError(400, 'body is not an object')
            fn = ROUTES.get((method, path))
            if fn is None:
                raise ApiError(404, 'no endpoint %s %s' % (method, path))
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            with S.lock:
                data, result, rmsg = fn(Req(self.headers, body, query, files, self.headers.get('Host', ''))), 0, 'ok'
        except ApiError as e:
            data, result, rmsg = None, e.result, e.rmsg
        except (ValueError, TypeError, KeyError, AttributeError) as e:
            data, result, rmsg = None, 400, 'bad request: %r' % e
        envelope = {'result': result, 'rmsg': rmsg, 'requestId': uuid.uuid4().hex, 'data': data}
        self.send(200, json.dumps(envelope, ensure_ascii=False, default=list).encode('utf-8'))

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.strip('/') == 'asr/ali' and self.headers.get('Upgrade', '').lower() == 'websocket':
            return self.upgrade(url)
        self.handle_any('GET')

    def upgrade(self, url):
        key = self.headers.get('Sec-WebSocket-Key', '')
        accept = base64.b64encode(hashlib.sha1((key + WS_GUID).encode()).digest()).decode()
        self.send_response(101)
        self.send_header('Upgrade', 'websocket')
        self.send_header('Connection', 'Upgrade')
        self.send_header('Sec-WebSocket-Accept', accept)
        self.end_headers()
        self.close_connection = True
        rate = int(parse_qs(url.query).get('sample_rate', [RATE])[0])
        print('ASR relay: socket opened, lang=%s' % parse_qs(url.query).get('lang', ['?'])[0], flush=True)
        try:
            relay_asr(WebSocket(self), rate)
        except (OSError, ValueError) as e:
            print('ASR relay: socket dropped: %r' % e, flush=True)

    def do_POST(self):
        self.handle_any('POST')


def main():
    global S
    p = argparse.ArgumentParser(description='Stand-in for the Voca backend (in-memory state).')
    p.add_argument('--host', default='127.0.0.1')
    p.add_argument('--port', type=int, default=8089, help='0 picks a free port')
    p.add_argument('--admin-token', default=os.environ.get('VOCA_ADMIN_TOKEN', 'voca-admin'),
                   help='value the X-Admin-Token header of admin calls must carry')
    p.add_argument('--min-version', help='the lowest app version (its version header) that needs no update')
    args = p.parse_args()
    S = State(args.admin_token, args.min_version)
    server = ThreadingHTTPServer((args.host, args.port), Handler)
    print('Voca stand-in server on http://%s:%d/' % server.server_address[:2], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
