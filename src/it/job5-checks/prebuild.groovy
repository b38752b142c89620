evaluate(new File(itSources, 'bundle.groovy'))
copyBundle('bundle')
// The BCB module at another version than the root and package poms.
edit('bundle', 'orders-bcb/pom.xml') { it.replace('<artifactId>orders-bcb</artifactId>', '<artifactId>orders-bcb</artifactId>\n    <version>1.9.0</version>') }
