# Writes a library's R class: the names in its R.txt (second file) with the values the app's R.txt (first file)
# gives them. R.txt lines: "int id name 0x7f0a0001", "int[] styleable Name { 0x.., 0x.. }", "int styleable Name_attr 0".
# Names that the app's R.txt lacks (resources dropped for aapt v1) are left out.
FNR == NR { value = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value); linked[$2 " " $3] = value; next }
($2 " " $3) in linked && !seen[$2 " " $3]++ {
  if (!($2 in fields)) types[++ntypes] = $2
  fields[$2] = fields[$2] "    public static final " $1 " " $3 " = " linked[$2 " " $3] ";\n"
}
END {
  print "package " package ";\n\npublic final class R {"
  for (i = 1; i <= ntypes; i++) printf "  public static final class %s {\n%s  }\n", types[i], fields[types[i]]
  print "}"
}
