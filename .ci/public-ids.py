#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ defines, pinned to its
value in the committed com/garlefen/mobile/trader/R.java. Run it after adding or removing a resource."""
import os, re, sys, xml.etree.ElementTree as ET

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
r_java = open(os.path.join(top, 'src/main/java/com/garlefen/mobile/trader/R.java'), encoding='utf-8').read()
committed, kind = {}, None
for line in r_java.splitlines():
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r'\s*public static final int (\w+) = (0x[0-9A-Fa-f]+);', line)
    if m and kind != 'styleable':
        committed[(kind, m.group(1))] = int(m.group(2), 16)

defined = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'string-array': 'array',
              'integer-array': 'array', 'array': 'array', 'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for el in ET.parse(path).getroot():
                if el.tag in VALUE_TAGS:
                    defined.add((VALUE_TAGS[el.tag], el.get('name')))
                elif el.tag == 'item' and el.get('type'):
                    defined.add((el.get('type'), el.get('name')))
                elif el.tag == 'attr':
                    defined.add(('attr', el.get('name')))
                    for value in el:
                        defined.add(('id', value.get('name')))
                elif el.tag == 'declare-styleable':
                    for attr in el.iter('attr'):
                        if not attr.get('name').startswith('android:') and (attr.get('format') or len(attr)):
                            defined.add(('attr', attr.get('name')))
                        for value in attr:
                            defined.add(('id', value.get('name')))
            continue
        defined.add((kind, name.split('.')[0]))
        if name.endswith('.xml'):
            for m in re.finditer(r'@\+id/(\w+)', open(path, encoding='utf-8').read()):
                defined.add(('id', m.group(1)))

missing = sorted(d for d in defined if d not in committed)
if missing:
    sys.exit('not in the committed R: ' + ', '.join('%s/%s' % d for d in missing))
pinned = sorted(defined, key=lambda d: committed[d])
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/public-ids.py: each resource at its id in the committed R. -->\n<resources>\n')
    for kind, name in pinned:
        out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, committed[(kind, name)]))
    out.write('</resources>\n')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/public-ids.py. -->\n<resources>\n')
    for kind, name in pinned:
        if kind == 'id':
            out.write('    <item type="id" name="%s" />\n' % name)
    out.write('</resources>\n')
print('%d resources pinned' % len(pinned))
