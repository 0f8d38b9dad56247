# Rewrites an unpacked AAR res copy so that Debian's aapt 10 accepts it: inlines <macro> values
# (material 1.11), drops format= on android: attrs in styleables (constraintlayout), drops the
# -v30+ folders (framework-res is API 29), adds + to forward @id refs in layouts, percent dimens as fractions.
import os, re, sys
root = sys.argv[1]
vals = os.path.join(root, 'values', 'values.xml')
macros = {}
if os.path.exists(vals):
    s = open(vals, encoding='utf-8').read()
    for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', s):
        macros[m.group(1)] = m.group(2).strip()
for _ in range(5):
    for k, v in macros.items():
        macros[k] = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
for dp, dn, fn in os.walk(root):
    for f in fn:
        if not f.endswith('.xml'): continue
        p = os.path.join(dp, f)
        s = open(p, encoding='utf-8').read()
        t = re.sub(r'\s*<macro name="[^"]*">[^<]*</macro>', '', s)
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"/>', r'<attr name="\1"/>', t)
        if t != s: open(p, 'w', encoding='utf-8').write(t)
import shutil
for d in os.listdir(root):
    m = re.search(r'-v(\d+)$', d)
    if m and int(m.group(1)) > 29: shutil.rmtree(os.path.join(root, d))
for dp, dn, fn in os.walk(root):
    if os.path.basename(dp).startswith('layout'):
        for f in fn:
            p = os.path.join(dp, f); s = open(p, encoding='utf-8').read()
            t = s.replace('"@id/', '"@+id/')
            if t != s: open(p, 'w', encoding='utf-8').write(t)
if os.path.exists(vals):
    s = open(vals, encoding='utf-8').read()
    t = re.sub(r'<dimen name="([^"]*)">([0-9.]+%)</dimen>', r'<item format="fraction" name="\1" type="dimen">\2</item>', s)
    if t != s: open(vals, 'w', encoding='utf-8').write(t)
