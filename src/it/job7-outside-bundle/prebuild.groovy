evaluate(new File(itSources, 'bundle.groovy'))
copyBundle('bundle')
