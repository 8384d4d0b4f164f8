#!/usr/bin/env python3
"""Stand-in for every host the app calls: its backend, the suggest API, the conversion server
(`record` extractor), the status API (`api` extractor), YouTube as the app's own extractor reads it
(youtubei search and player JSON) and the media files (made on demand with Debian's ffmpeg).
Answers come from catalogue.json beside this file and from the request.

    python3 stubs/server/server.py [--port N] [--config-variant default|alt]

Binds 127.0.0.1, prints its base address on the first line. A path segment naming a config variant
(e.g. http://127.0.0.1:PORT/alt/apiv2/com.dalmetra.com/main) picks that variant for the request.
"""
import argparse
import base64
import difflib
import hashlib
import json
import os
import re
import subprocess
import sys
import tempfile
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'catalogue.json')) as f:
    CAT = json.load(f)
APP = CAT['app']
VIDEOS = {v['id']: v for v in CAT['videos']}
LISTS = {l['id']: l for l in CAT['lists']}
CACHE = tempfile.mkdtemp(prefix='stand-in-media-')
LOCK = threading.Lock()
POLLS = {}    # (kind, video id) -> polls answered by the conversion server
RECORDS = {}  # route name -> posted forms (comment, save.php, report, rating)
RECORD_ROUTES = ('comment', 'save.php', 'report', 'rating')
MIME = {'m4a': 'audio/mp4', 'mp3': 'audio/mpeg', 'mp4': 'video/mp4', 'jpg': 'image/jpeg'}
VARIANT = 'default'


def mmss(seconds):
    return '%d:%02d' % divmod(seconds, 60)


def words(text):
    return re.findall(r'\w+', text.lower())


def channel_id(name):
    return 'UC' + hashlib.md5(name.encode()).hexdigest()[:22]


def seed(name):
    return int(hashlib.md5(name.encode()).hexdigest()[:6], 16)


def video_id(url):
    """The video id of a YouTube watch URL (or the text itself when it is a bare id)."""
    q = urllib.parse.parse_qs(urllib.parse.urlsplit(url).query)
    return q.get('v', [url])[0]


def media(name, ext):
    """Path of a real media file for a catalogue id (or any image name), made once with ffmpeg."""
    v = VIDEOS.get(name)
    if ext not in MIME or (v is None and ext != 'jpg'):
        return None
    path = os.path.join(CACHE, '%s.%s' % (name, ext))
    with LOCK:
        if not os.path.exists(path):
            color = '0x%06x' % seed(name)
            secs = str(v['seconds']) if v else '1'
            tone = ['-f', 'lavfi', '-i', 'sine=frequency=%d:duration=%s' % (220 + seed(name) % 660, secs)]
            tags = ['-metadata', 'title=' + v['title'], '-metadata', 'artist=' + v['channel']] if v else []
            if ext == 'jpg':
                args = ['-f', 'lavfi', '-i', 'color=c=%s:s=320x180' % color, '-frames:v', '1']
            elif ext == 'mp4':
                args = ['-f', 'lavfi', '-i', 'color=c=%s:s=320x240:d=%s' % (color, secs)] + tone + [
                    '-c:v', 'libx264', '-profile:v', 'baseline', '-pix_fmt', 'yuv420p', '-c:a', 'aac', '-shortest'] + tags
            elif ext == 'm4a':
                args = tone + ['-c:a', 'aac', '-b:a', '128k'] + tags
            else:
                args = tone + ['-c:a', 'libmp3lame', '-b:a', '128k'] + tags
            tmp = os.path.join(CACHE, 'tmp-%s.%s' % (name, ext))
            subprocess.run(['ffmpeg', '-y', '-loglevel', 'error'] + args + [tmp], check=True)
            os.replace(tmp, path)
    return path


def search_catalogue(query):
    tokens = words(query)
    return [v for v in CAT['videos']
            if tokens and all(t in ' '.join(words(v['title'] + ' ' + v['channel'])) for t in tokens)]


def correction(query):
    """A "did you mean" text: each unknown word replaced by the nearest catalogue word, or None."""
    vocab = sorted({w for v in CAT['videos'] for w in words(v['title'] + ' ' + v['channel'])})
    tokens = words(query)
    fixed = [t if t in vocab else (difflib.get_close_matches(t, vocab, 1, 0.7) or [t])[0] for t in tokens]
    return ' '.join(fixed) if fixed != tokens else None


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):  # quiet unless asked: callers may not drain stderr
        if os.environ.get('STANDIN_VERBOSE'):
            sys.stderr.write('%s %s\n' % (self.address_string(), fmt % args))

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.route()

    def do_HEAD(self):
        self.route()

    def base(self):
        return 'http://%s/' % self.headers.get('Host', '127.0.0.1:%d' % self.server.server_port)

    def send(self, code, body, ctype='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def send_file(self, path, ctype):
        size = os.path.getsize(path)
        start, end = 0, size - 1
        rng = re.match(r'bytes=(\d+)-(\d*)', self.headers.get('Range', ''))
        if rng:
            start, end = int(rng.group(1)), min(int(rng.group(2) or end), end)
        with open(path, 'rb') as f:
            f.seek(start)
            data = f.read(max(0, end - start + 1))
        self.send_response(206 if rng else 200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.send_header('Accept-Ranges', 'bytes')
        if rng:
            self.send_header('Content-Range', 'bytes %d-%d/%d' % (start, end, size))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(data)

    def route(self):
        url = urllib.parse.urlsplit(self.path)
        self.query = {k: v[-1] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if 'json' in self.headers.get('Content-Type', ''):
            self.body = json.loads(raw or b'{}')
        else:
            self.body = {k: v[-1] for k, v in urllib.parse.parse_qs(raw.decode(), keep_blank_values=True).items()}
        segs = [urllib.parse.unquote(s) for s in url.path.split('/') if s]
        last = segs[-1] if segs else ''
        variant = next((s for s in segs if s in CAT['configs']), VARIANT)
        try:
            if '/youtubei/v1/' in url.path:
                return self.youtube(last)
            if url.path.endswith('/complete/search'):
                return self.suggest()
            if len(segs) >= 2 and segs[-2] in ('media', 'sounds'):
                name, _, ext = last.rpartition('.')
                path = media(name, ext)
                return self.send_file(path, MIME[ext]) if path else self.send(404, {'error': 'unknown media'})
            if segs[:1] in (['vi'], ['img']):
                path = media(segs[1] if segs[0] == 'vi' else last.rpartition('.')[0], 'jpg')
                return self.send_file(path, MIME['jpg']) if path else self.send(404, {'error': 'unknown image'})
            if segs[:1] == ['convert']:
                return self.convert(segs)
            if segs[:1] == ['status']:
                return self.status(segs)
            if segs[:1] == ['web']:
                return self.web(segs)
            if last == 'main':
                return self.send(200, self.config(variant))
            if last in ('list', 'channel'):
                return self.items(self.query.get('q', ''))
            if last == 'search':
                return self.send(200, {'success': True, 'items': [self.item(v) for v in search_catalogue(self.query.get('q', ''))]})
            if last in RECORD_ROUTES:
                return self.record(last)
            self.send(404, {'success': False, 'error': 'no route ' + url.path})
        except (ValueError, KeyError) as e:
            self.send(400, {'success': False, 'error': repr(e)})

    # ---------------------------------------------------------------- backend
    def item(self, v):
        """One `QueryItem.SearchResult` of an `ItemsResponse` (its Java field names are the keys)."""
        return {'id': v['id'], 'title': v['title'], 'duration': mmss(v['seconds']),
                'details': '%s - %s views' % (v['channel'], format(v['views'], ',')),
                'thumbnailUrl': self.base() + 'vi/%s/hqdefault.jpg' % v['id'],
                'channelTitle': v['channel'], 'uploaderTitle': v['channel'], 'type': 'AUDIO_STREAM'}

    def items(self, key):
        if key in LISTS:
            found = [v for v in CAT['videos'] if key in v['lists']]
        else:
            found = [v for v in CAT['videos'] if key in (v['channel'], channel_id(v['channel']))]
        self.send(200, {'success': bool(found), 'items': [self.item(v) for v in found]})

    def config(self, variant):
        """The `main` answer in the JSON shape `ApiConfig` parses."""
        c, b = CAT['configs'][variant], self.base()
        urls = {'internal': b, 'record': b + 'convert/', 'api': b + 'status/%s/', 'web': b + 'web/%s/${ID}'}
        extractors = {kind: [{'type': t, 'url': urls[t].replace('%s', kind), 'opens': '', 'allowed': [b], 'js': '',
                              'timeout': 30, 'checkMimeType': False, 'internalApiStatus': 0}
                             for t in c['extractors']] for kind in ('mp3', 'mp4')}
        popups = [{'id': p['id'], 'title': p['title'], 'text': p['text'], 'view': p['frequency'], 'btn_positive': 'OK',
                   'btn_negative': 'Close', 'trigger_source': b + 'web/promo', 'trigger_type': p['action'],
                   'cancelable': True, 'img_url': b + 'img/popup-%d.jpg' % p['id'], 'if_not_premium': True,
                   'target': {'than': p['than'], 'type': p['rule']}} for p in c['popups']]
        dialog = {'cancelable': True, 'btn_positive': 'OK', 'btn_negative': 'Later', 'img_url': b + 'img/dialog.jpg'}
        test_ad = 'ca-app-pub-3940256099942544/1033173712'
        return {
            'type': 1, 'img_base_url': b + 'img/', 'proxy': 0,
            'ads': {'banner': test_ad, 'banner_img': b + 'img/banner.jpg', 'banner_trigger_url': b + 'web/promo',
                    'main': test_ad, 'id': test_ad, 'publisher_id': 'pub-3940256099942544', 'search': test_ad,
                    'search_img': b + 'img/search.jpg', 'search_trigger_url': b + 'web/promo', 'download': test_ad,
                    'download_link': b + 'web/promo', 'download_interval': 2, 'download_ad_type': 'custom'},
            'custom_ads': {'interstitial_ads_duration': 5, 'interstitial_ads': 1, 'interstitial_ads_url': b + 'web/promo',
                           'background_ads': 0, 'background_ads_url': b + 'web/promo', 'interstitial_ads_ua': '',
                           'background_ads_ua': '', 'interstitial_ads_refresh_duration': 30},
            'extractors': extractors,
            'api': {'audio': b + 'status/mp3/', 'video': b + 'status/mp4/', 'thumbnail': b + 'vi/%s/hqdefault.jpg'},
            'api2': {'url': b + 'api2/', 'test_url': b + 'api2/', 'test_url2': b + 'api2/', 'watch_url': b + 'web/watch/',
                     'save_url': b + 'api2/', 'hccv': '', 'head1': '', 'head2': '', 'tcsrr': '', 'c': '', 'cs': '',
                     'slr': '', 'isr': '', 'cqeseq': ''},
            'blocked_videos': c.get('blocked_videos', []),
            'blocked_channels': [channel_id(n) for n in c.get('blocked_channels', [])],
            'configuration': {
                'are_buttons_enabled': True, 'is_watch_enabled': True, 'is_mp4_active': True,
                'new_version_code': c['new_version_code'], 'privacy_policy_url': b + 'web/privacy',
                'new_version': dict(dialog, title='Update available', text='Version %d is out.' % c['new_version_code']),
                'external_player': dict(dialog, title='Player', text='Play downloads in the player app?', package_name=''),
                'redirect': dict(dialog, title='', text='', package_name=''),
                'lists': [{'name': LISTS[i]['name'], 'id': i, 'img_url': b + 'img/list-%s.jpg' % i} for i in c['lists']],
                'popups': popups},
            'tbz': {'url': b + 'convert/config', 'package_name': APP['package'], 'version_name': APP['version_name'],
                    'pass': APP['pass']}}

    def record(self, name):
        """Comment, save.php, download report and rating: a POST is recorded, a GET reads them back."""
        if self.command == 'POST':
            with LOCK:
                RECORDS.setdefault(name, []).append(dict(self.query, **self.body))
        if name == 'rating':  # the rating config; comments are posted here too and read back in "items"
            return self.send(200, {'configuration': CAT['rating'], 'items': RECORDS.get(name, [])})
        self.send(200, {'success': True, 'items': RECORDS.get(name, [])})

    # ---------------------------------------------------------------- suggest API
    def suggest(self):
        q = self.query.get('q', '').lower().strip()
        titles = [v['title'].lower() for v in CAT['videos']]
        found = [t for t in titles if q and t.startswith(q)] + [t for t in titles if q and q in t and not t.startswith(q)]
        self.send(200, [q, found[:10]], 'text/javascript; charset=UTF-8')

    # ---------------------------------------------------------------- conversion server
    def convert(self, segs):
        b, key2 = self.base(), hashlib.sha1((APP['package'] + APP['config_key']).encode()).hexdigest()[:12]
        if segs[1:] == ['config']:
            if self.body.get('passme') != APP['pass'] or self.body.get('package') != APP['package']:
                return self.send(403, {'error': 'unknown app'})
            return self.send(200, {'downUrl': b + 'convert/hashes', 'zamankontrol': str(int(time.time())),
                                   'arabulpasskoy': 'search', 'birpassbk1': APP['config_key'], 'fbiprepass2': key2})
        if segs[1:] == ['hashes']:
            if self.body.get('Primerdifpass1') != APP['config_key'] or self.body.get('Secpass2key') != key2:
                return self.send(403, {'error': 'bad keys'})
            return self.send(200, {'hash': 'hash=' + APP['hash'], 'hash_yedek': 'hash=' + APP['hash'] + 'b',
                                   'site': b + 'convert/mp3/', 'site_yedek': b + 'convert/mp3/',
                                   'site_mp4': b + 'convert/mp4/', 'site_mp4_yedek': b + 'convert/mp4/'})
        kind, vid = segs[1], video_id(self.query.get('v', ''))
        if self.query.get('hash') not in (APP['hash'], APP['hash'] + 'b'):
            return self.send(200, {'status': 'error', 'message': 'invalid hash'})
        if vid not in VIDEOS or kind not in ('mp3', 'mp4'):
            return self.send(200, {'status': 'error', 'message': 'video not found: ' + vid})
        with LOCK:
            n = POLLS[(kind, vid)] = POLLS.get((kind, vid), 0) + 1
        t = CAT['poll_timeout']
        if n == 1:
            return self.send(200, {'status': 'queued', 'step_id': 'in_queue', 'step_progress': 0, 'progress': 10, 'timeout': t})
        if n == 2:
            return self.send(200, {'status': 'ok', 'step_id': 'converting', 'step_progress': 50, 'progress': 60,
                                   'ready': False, 'timeout': t})
        media(vid, kind)
        with LOCK:
            POLLS.pop((kind, vid), None)  # the next request of this file walks through the steps again
        host = '//' + self.base()[len('http://'):]
        self.send(200, {'status': 'ok', 'step_id': 'done', 'ready': True, 'progress': 100, 'step_progress': 100,
                        'url': host + 'media/%s.mp3' % vid, 'video_url': host + 'media/%s.mp4' % vid, 'timeout': 0})

    # ---------------------------------------------------------------- status API
    def status(self, segs):
        kind = segs[1] if len(segs) > 1 else 'mp3'
        vid = segs[2] if len(segs) > 2 else self.query.get('v', self.query.get('id', ''))
        if vid not in VIDEOS:
            return self.send(200, {'success': False, 'type': 'error', 'status': 'video not found', 'timeout': 0, 'url': ''})
        step, b = int(self.query.get('step', 0)), self.base()
        if step < 2:
            return self.send(200, {'success': True, 'type': 'queued', 'status': ('queued', 'processing')[step],
                                   'timeout': CAT['poll_timeout'] * 500,
                                   'url': b + 'status/%s/%s?step=%d' % (kind, vid, step + 1)})
        ext = 'mp4' if kind == 'mp4' else 'mp3'
        media(vid, ext)
        self.send(200, {'success': True, 'type': 'download', 'status': 'done', 'timeout': 0,
                        'url': b + 'media/%s.%s' % (vid, ext)})

    # ---------------------------------------------------------------- web pages (web extractor, promo, privacy)
    def web(self, segs):
        vid = video_id(self.query.get('v', segs[-1]))
        if vid in VIDEOS:
            ext = 'mp4' if 'mp4' in segs else 'mp3'
            html = '<html><body><h1>%s</h1><a id="download" href="%smedia/%s.%s">Download</a></body></html>' % (
                VIDEOS[vid]['title'], self.base(), vid, ext)
        else:
            html = '<html><body><h1>%s</h1><p>Stand-in page.</p></body></html>' % segs[-1]
        self.send(200, html, 'text/html; charset=utf-8')

    # ---------------------------------------------------------------- YouTube (youtubei JSON)
    def youtube(self, endpoint):
        if endpoint == 'search':
            return self.yt_search()
        if endpoint == 'player':
            return self.yt_player()
        self.send(404, {'error': {'code': 404, 'message': 'unknown endpoint'}})

    def yt_search(self):
        token = self.body.get('continuation')
        if token:
            state = json.loads(base64.urlsafe_b64decode(token))
            query, offset = state['q'], state['o']
        else:
            query, offset = self.body.get('query', ''), 0
        hits, size, b = search_catalogue(query), CAT['page_size'], self.base()
        contents = [{'videoRenderer': {
            'videoId': v['id'],
            'thumbnail': {'thumbnails': [{'url': b + 'vi/%s/hqdefault.jpg' % v['id'], 'width': 480, 'height': 360}]},
            'title': {'runs': [{'text': v['title']}]},
            'ownerText': {'runs': [{'text': v['channel'], 'navigationEndpoint': {
                'browseEndpoint': {'browseId': channel_id(v['channel'])}}}]},
            'lengthText': {'simpleText': mmss(v['seconds'])},
            'viewCountText': {'simpleText': '%s views' % format(v['views'], ',')},
            'publishedTimeText': {'simpleText': v['published']}}} for v in hits[offset:offset + size]]
        fixed = None if token else correction(query)
        if fixed:
            contents.insert(0, {'didYouMeanRenderer': {
                'didYouMean': {'runs': [{'text': 'Did you mean: '}]}, 'correctedQuery': {'runs': [{'text': fixed}]},
                'correctedQueryEndpoint': {'searchEndpoint': {'query': fixed}}}})
        section = [{'itemSectionRenderer': {'contents': contents}}]
        if offset + size < len(hits):
            next_token = base64.urlsafe_b64encode(json.dumps({'q': query, 'o': offset + size}).encode()).decode()
            section.append({'continuationItemRenderer': {'continuationEndpoint': {'continuationCommand': {
                'token': next_token, 'request': 'CONTINUATION_REQUEST_TYPE_SEARCH'}}}})
        if token:
            return self.send(200, {'estimatedResults': str(len(hits)), 'onResponseReceivedCommands': [
                {'appendContinuationItemsAction': {'continuationItems': section}}]})
        self.send(200, {'estimatedResults': str(len(hits)), 'contents': {'twoColumnSearchResultsRenderer': {
            'primaryContents': {'sectionListRenderer': {'contents': section}}}}})

    def yt_player(self):
        v = VIDEOS.get(self.body.get('videoId', ''))
        if not v:
            return self.send(200, {'playabilityStatus': {'status': 'ERROR', 'reason': 'Video unavailable'}})
        b, ms = self.base(), v['seconds'] * 1000

        def fmt(itag, ext, mime, **extra):
            size = os.path.getsize(media(v['id'], ext))
            return dict(itag=itag, url=b + 'media/%s.%s' % (v['id'], ext), mimeType=mime, bitrate=size * 8000 // ms,
                        averageBitrate=size * 8000 // ms, contentLength=str(size), approxDurationMs=str(ms), **extra)
        self.send(200, {
            'playabilityStatus': {'status': 'OK'},
            'videoDetails': {'videoId': v['id'], 'title': v['title'], 'lengthSeconds': str(v['seconds']),
                             'channelId': channel_id(v['channel']), 'author': v['channel'], 'viewCount': str(v['views']),
                             'thumbnail': {'thumbnails': [{'url': b + 'vi/%s/hqdefault.jpg' % v['id'], 'width': 480, 'height': 360}]}},
            'streamingData': {
                'expiresInSeconds': '21540',
                'formats': [fmt(18, 'mp4', 'video/mp4; codecs="avc1.42001E, mp4a.40.2"', width=320, height=240,
                                quality='small', qualityLabel='240p', audioQuality='AUDIO_QUALITY_LOW', audioSampleRate='44100')],
                'adaptiveFormats': [fmt(140, 'm4a', 'audio/mp4; codecs="mp4a.40.2"', quality='tiny',
                                        audioQuality='AUDIO_QUALITY_MEDIUM', audioSampleRate='44100', audioChannels=1)]}})


def main():
    global VARIANT
    parser = argparse.ArgumentParser(description='Stand-in server for the app\'s hosts.')
    parser.add_argument('--port', type=int, default=int(os.environ.get('STANDIN_PORT', '0')))
    parser.add_argument('--config-variant', default=os.environ.get('STANDIN_CONFIG', 'default'), choices=sorted(CAT['configs']))
    args = parser.parse_args()
    VARIANT = args.config_variant
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('http://127.0.0.1:%d/' % server.server_port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
