# Puts API 31's android:lStar back into the generated R classes: aapt 10 (framework-res API 29) drops it
# from <declare-styleable name="ColorStateListItem">, but the compiled androidx/material classes read
# R.styleable.ColorStateListItem_android_lStar. Adds the framework attr (0x01010647) to each ColorStateListItem
# array in id order, and the field. Usage: lstar-r.py <generated R dir>
import re, sys, pathlib
for p in pathlib.Path(sys.argv[1]).rglob('R.java'):
    s = p.read_text()
    m = re.search(r'int\[\] ColorStateListItem = \{ ([^}]*) \};', s)
    if not m or 'ColorStateListItem_android_lStar' in s:
        continue
    ids = [x.strip() for x in m.group(1).split(',')]
    pos = sum(1 for x in ids if int(x, 16) < 0x01010647)
    ids.insert(pos, '0x01010647')
    s = s.replace(m.group(0), 'int[] ColorStateListItem = { %s };' % ', '.join(ids))
    def shift(f):
        n = int(f.group(2))
        return f.group(1) + str(n + 1 if n >= pos else n) + ';'
    s = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);', shift, s)
    s = s.replace('int ColorStateListItem_alpha', 'int ColorStateListItem_android_lStar = %d;\n    public static final int ColorStateListItem_alpha' % pos, 1)
    p.write_text(s)
