# Writes the R class of each AAR package with only the AAR's own symbols (its R.txt), valued from
# the app's R.txt that aapt wrote, as the Android build does. Usage: library-r.py R.txt OUTDIR AARDIR...
import os, re, sys
full = {}
for line in open(sys.argv[1]):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    full[(typ, name)] = (kind, value)
for aar in sys.argv[3:]:
    txt = os.path.join(aar, 'R.txt')
    if not os.path.exists(txt) or not os.path.getsize(txt):
        continue
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(aar, 'AndroidManifest.xml')).read()).group(1)
    types = {}
    for line in open(txt):
        typ, name = line.split(' ', 3)[1:3]
        if (typ, name) in full:
            types.setdefault(typ, []).append(name)
    out = ['package %s;' % pkg, 'public final class R {']
    for typ in sorted(types):
        out.append('  public static final class %s {' % typ)
        for name in types[typ]:
            kind, value = full[(typ, name)]
            out.append('    public static final %s %s = %s;' % (kind, name, value))
        out.append('  }')
    out.append('}')
    d = os.path.join(sys.argv[2], *pkg.split('.'))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(out) + '\n')
