# Drops a repeated <attr name> inside one declare-styleable, which aapt 1 refuses.
import re
import sys

path = sys.argv[1]
text = open(path, encoding="utf-8").read()


def dedupe(match):
    seen = set()

    def keep(attr):
        name = attr.group(1)
        if name in seen:
            return ""
        seen.add(name)
        return attr.group(0)

    return re.sub(r'<attr name="([^"]+)"[^>]*/>', keep, match.group(0))


new = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)
if new != text:
    open(path, "w", encoding="utf-8").write(new)
